package app.gallery.album;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image selection shared by a page, its adapter and the preview: select mode, the images shown
 * (the data list) and the selected ones, which are matched by path. Listeners hear every change
 * under each of the callback names the screens use. Leaving select mode clears the selection;
 * while select mode is on, the sliding layout selects by dragging.
 */
public class ImageSelector {
    private final List<ImageEntity> selected = new ArrayList<>();
    private final List<SelectionListener> listeners = new ArrayList<>();
    private List<ImageEntity> images = new ArrayList<>();
    private boolean selectMode;
    private SlidingSelectLayout slidingLayout;

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (slidingLayout != null) {
            slidingLayout.setSelectorEnable(selectMode);
        }
        if (!selectMode) {
            selected.clear();
        }
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectModeChange(selectMode);
            listener.onSelectModeChanged(selectMode);
        }
        notifyCount();
    }

    public boolean isSelected(ImageEntity image) {
        return selected.contains(image);
    }

    public boolean isImageSelected(ImageEntity image) {
        return isSelected(image);
    }

    public void setSelected(ImageEntity image, boolean select) {
        if (change(image, select)) {
            notifyCount();
        }
    }

    public void setImageSelected(ImageEntity image, boolean select) {
        setSelected(image, select);
    }

    public void setSelected(List<ImageEntity> list, boolean select) {
        for (ImageEntity image : list) {
            change(image, select);
        }
        notifyCount();
    }

    public void setImagesSelected(List<ImageEntity> list, boolean select) {
        setSelected(list, select);
    }

    public void setAllSelected(List<ImageEntity> list, boolean select) {
        setSelected(list, select);
    }

    public void selectImages(List<ImageEntity> list) {
        setSelected(list, true);
    }

    public void selectAll(List<ImageEntity> list) {
        setSelected(list, true);
    }

    public void clearSelection() {
        selected.clear();
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionCleared(true);
        }
        notifyCount();
    }

    public void clearSelected() {
        clearSelection();
    }

    /** The selected images, in the order they were selected. */
    public List<ImageEntity> getSelectedImages() {
        return selected;
    }

    public List<ImageEntity> getSelectedItems() {
        return selected;
    }

    public List<ImageEntity> getSelectedList() {
        return selected;
    }

    public List<ImageEntity> getImages() {
        return selected;
    }

    /** Replaces the selection with the given images. */
    public void setImages(List<ImageEntity> list) {
        selected.clear();
        selected.addAll(list);
        notifyCount();
    }

    /** The image selected last, or null with nothing selected. */
    public ImageEntity getCurrentEntity() {
        return selected.isEmpty() ? null : selected.get(selected.size() - 1);
    }

    /** True when there are images and every one of the data list is selected. */
    public boolean isAllSelected() {
        return isAllSelected(images);
    }

    /** True when the list is not empty and every image of it is selected. */
    public boolean isAllSelected(List<ImageEntity> list) {
        return list != null && !list.isEmpty() && selected.containsAll(list);
    }

    /** True when images are selected and every one of them is a favourite. */
    public boolean isAllFavorite() {
        for (ImageEntity image : selected) {
            if (!image.isFavorite()) {
                return false;
            }
        }
        return !selected.isEmpty();
    }

    public boolean areImagesSelected(List<ImageEntity> list) {
        return isAllSelected(list);
    }

    /** Sets the images shown; the selection stays as it is. */
    public void setPreviewImages(List<ImageEntity> list) {
        images = new ArrayList<>(list);
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionRefresh();
            listener.onDataChanged();
        }
    }

    public void setDataList(List<ImageEntity> list) {
        setPreviewImages(list);
    }

    public void updateImages(List<ImageEntity> list) {
        setPreviewImages(list);
    }

    /** Sets the images shown after a reload and drops selected images that are no longer among them. */
    public void updateSelection(List<ImageEntity> list) {
        selected.retainAll(list);
        setPreviewImages(list);
        notifyCount();
    }

    public void setSlidingLayout(SlidingSelectLayout layout) {
        this.slidingLayout = layout;
        layout.setSelectorEnable(selectMode);
    }

    public void setSlidingSelectLayout(SlidingSelectLayout layout) {
        setSlidingLayout(layout);
    }

    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setListener(SelectionListener listener) {
        addListener(listener);
    }

    public void setSelectionListener(SelectionListener listener) {
        addListener(listener);
    }

    private boolean change(ImageEntity image, boolean select) {
        if (select == selected.contains(image)) {
            return false;
        }
        if (select) {
            selected.add(image);
        } else {
            selected.remove(image);
        }
        return true;
    }

    private void notifyCount() {
        int count = selected.size();
        boolean all = isAllSelected();
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionCountChange(count);
            listener.onCountChanged(count);
            listener.onSelectedCountChanged(count);
            listener.onSelectionChanged();
            listener.onSelectAllChanged(all);
        }
    }

    /**
     * Every callback has an empty default; each screen overrides the names it uses.
     */
    public interface SelectionListener {
        default void onSelectModeChange(boolean selectMode) {
        }

        default void onSelectModeChanged(boolean selectMode) {
        }

        default void onSelectionCountChange(int count) {
        }

        default void onCountChanged(int count) {
        }

        default void onSelectedCountChanged(int count) {
        }

        default void onSelectionChanged() {
        }

        default void onSelectAllChanged(boolean allSelected) {
        }

        default void onSelectionCleared(boolean allRemoved) {
        }

        default void onSelectionRefresh() {
        }

        default void onDataChanged() {
        }
    }
}
