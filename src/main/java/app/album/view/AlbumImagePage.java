/*
 * Shows an album's images as a flat grid with no section headers. The flow matches the date page:
 * attach registers for bus events and loads, loadInBackground fetches the image list and album
 * list, and applyData gives the images to the ImageGridAdapter on the UI thread. Sort, data and
 * media events trigger reload.
 */
package app.album.view;

import android.view.ViewGroup;

import app.gallery.adapter.ImageGridAdapter;
import app.gallery.album.AlbumHelper;
import app.event.bus.Subscribe;
import app.gallery.album.ImageSelector;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.ExitAlbumEvent;
import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.MediaChangeEvent;
import gallery.holder.ToolBuilder;
import app.gallery.storage.DisplayDefaults;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumImagePage extends AbstractGroupPage {
    private ImageGridAdapter adapter;
    public AlbumImagePage(BaseGalleryActivity activity, GroupEntity group, int columns) {
        super(activity, group, columns);
        firstLoad = true;
    }

    @Override
    protected void refreshContent() {
        adapter.refreshItems();
    }

    @Override
    public void onPrepareEdit() {
        adapter.selectAll();
    }

    @Override
    public void onExitEdit() {
        adapter.clearSelection();
    }

    @Override
    public void attach(ViewGroup parentView) {
        super.attach(parentView);
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadInBackground() {
        GroupData groupData = new GroupData();

        List<ImageEntity> images = AlbumHelper.getAlbumImages(group, columns);
        // This works with the first-load scroll to the last position in applyData. For images A,
        // B, C the list becomes C, B, A, and scrolling to position 2 shows A.
        if (DisplayDefaults.hideFolders) Collections.reverse(images); // 倒序
        groupData.images = images;
        groupData.albums = AlbumHelper.getAlbums();
        return groupData;
    }

    @Override
    public boolean onBackPressed() {
        ImageSelector selectionManager = getSelector();
        if (selectionManager.isSelectMode()) {
            onExitEdit();
            return true;
        }
        return false;
    }

    @Override
    protected void applyData(Object data) {
        GroupData groupData = (GroupData) data;
        adapter.setImages(groupData.images);
        // Overwrites the static AlbumHelper.groups with this load's album list.
        AlbumHelper.groups = groupData.albums;

        if (firstLoad) {
            // Posted so the scroll happens after the new items are laid out. firstLoad stays true
            // until then, and on the first load the empty view is attached only in this runnable.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(DisplayDefaults.hideFolders ? adapter.getItemCount() - 1 : 0);
                    firstLoad = false;
                    recyclerView.setEmptyView(emptyView);
                }
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }

        ((AlbumImageActivity) activity).setSubtitleCount(adapter.getItemCount());

        // An empty image list for group id 0 or 6 asks the activity to exitIfNotExternal.
        boolean isAllImages = group.getId() == 0 || group.getId() == 6;
        if (groupData.images.size() == 0 && isAllImages) {
            ((AlbumImageActivity) activity).exitIfNotExternal();
        }
        // Ends any refresh indicator once data is applied, whether or not the list is empty.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Reads the span count from DisplayDefaults.groupMode; nothing in the event is used
            // here.
            layoutManager.setSpanCount(DisplayDefaults.groupMode);
        }
    }

    @Subscribe
    public void onDataChange(ImageEntityHolder event) {
        reload();
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent ignore) {
        activity.finish();
    }

    /**
     * Any ToolBuilder event posted on the bus reloads the page.
     */
    @Subscribe
    public void onSortChange(ToolBuilder ignore) {
        reload();
    }

    @Override
    public int positionOf(ImageEntity item) {
        if (adapter != null && recyclerView != null) {
            // Scrolls only to a found item. The returned index is negative when the item is
            // absent, and 0 while the adapter or view is missing.
            int position = adapter.indexOfImage(item);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }

    @Override
    public void setAllSelected(boolean check) {
        adapter.setAllChecked(check);
    }

    @Override
    public List<ImageEntity> getSelectedImages() {
        return new ArrayList<>(getSelector().getSelectedItems());
    }

    @Override
    public List<ImageEntity> getImages() {
        return adapter.getImages();
    }

    @Override
    public ImageSelector getSelector() {
        return adapter.getSelectionManager();
    }

    @Override
    protected void initAdapter() {
        // The adapter is created once; later calls only rebind the views and set the adapter.
        // Unlike the date page, no span lookup is set, so every position takes one cell.
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, group);
            adapter.getSelectionManager().setListener(this);
        }
        adapter.bindViews(selectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
    }

}
