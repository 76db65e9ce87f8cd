/*
 * Shows hidden images and private albums in one RecyclerView grid, and owns the
 * GroupedImageAdapter2 that holds the data, image selection and group selection. initData wires up
 * the adapter, drag helper, grid layout and sticky headers. loadInBackground reads the hide
 * database and the AlbumHelper albums into a ListHolder, which applyData then pushes into the
 * adapter. Event handlers, registered on MainThreadDispatcher between attach and detach, either
 * reload the data or reset the span count from DisplayDefaults. Most overrides dereference
 * adapter, so they assume initData has run.
 */
package app.album.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.gallery.adapter.GroupedImageAdapter2;
import app.gallery.album.AlbumHelper;
import app.gallery.album.GroupListModel;
import app.gallery.album.ImageSelector;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import gallery.holder.AlbumChangeEvent;
import gallery.holder.AlbumColumnsSelectEvent;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.DateViewChangeEvent;
import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.PrivacyFilesChangeEvent;
import gallery.holder.SecuritySetFinishEvent;
import gallery.holder.StateBuilder;
import app.hide.database.HideDatabaseManager;
import app.gallery.storage.DisplayDefaults;
import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GridDragCallback;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.util.library.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivacyGridFragment extends PrivacyAlbumBaseFragment {
    /**
     * Null until initData creates it; later initData calls reuse the same instance.
     */
    protected GroupedImageAdapter2 adapter;

    public PrivacyGridFragment(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
    }

    @Override
    protected
    ImageSelector getSelector() {
        // Image selection lives in the adapter, so the base class's footer and move handling read
        // it through here.
        return this.adapter.getImageSelector();
    }

    @Override
    protected
    List<ImageEntity> getAllImages() {
        // Returns a copy, so callers can change the list without touching the selector.
        return new ArrayList(this.adapter.getImageSelector().getImages());
    }

    @Override
    protected
    List<ImageEntity> getSelectedImages() {
        List<ImageEntity> images = new ArrayList(this.adapter.getImageSelector().getImages());
        // With no selected groups, the result is just the copy of the selected images.
        if (CollectionUtils.getSize(getSelectionModel().getGroups()) <= 0) {
            return images;
        }
        // The groups are copied because the loop removes the default entry, and removing it from
        // the selection model's own list would change the selection.
        List<GroupEntity> groups = new ArrayList(getSelectionModel().getGroups());
        Iterator iterator = groups.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            // 100 is the id of the default folder group
            if (((GroupEntity) iterator.next()).getId() == 100) {
                // The default entry becomes every visible hidden image and is dropped from the
                // copy, so queryByGroups sees only the remaining groups. The loop stops at the
                // first id-100 entry.
                images.addAll(HideDatabaseManager.getInstance().queryVisible(true));
                iterator.remove();
                break;
            }
        }
        // For example, selected images [a] and groups [default, X] yield a, then all visible
        // hidden images, then whatever queryByGroups returns for [X].
        images.addAll(HideDatabaseManager.getInstance().queryByGroups(groups));
        return images;
    }

    @Override
    protected
    void initData() {
        if (this.adapter == null) {
            this.adapter = new GroupedImageAdapter2(this.activity);
            this.adapter.setSlidingSelectLayout(this.slidingSelectLayout);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getImageSelector().setSelectionListener(this.selectionCallback);
            this.adapter.getGroupSelector().setListener(this.selectModeCallback);
        }
        // Position 1 cannot be dragged while isAllImagesGroup() is true. Any other position can be
        // dragged only if the adapter reports it as an album item.
        GridDragCallback dragCallback = new GridDragCallback(new GridDragCallback.PositionFilter() {
            @Override
            public boolean canDrag(int position) {
                if (position == 1 && BaseGalleryActivity.isAllImagesGroup()) {
                    return false;
                }
                return PrivacyGridFragment.this.adapter.isAlbumItem(position);
            }
        });
        ItemTouchHelper recyclerViewItemTouchHelper = new ItemTouchHelper(dragCallback);
        recyclerViewItemTouchHelper.attachToRecyclerView(this.recyclerView);
        // Dragging starts disabled; the helper is handed to the adapter together with the
        // RecyclerView.
        dragCallback.setDragEnabled(false);
        this.adapter.attachRecyclerView(this.recyclerView, recyclerViewItemTouchHelper);
        // The span count is the product of the two modes, so it divides evenly by both groupMode
        // and sortMode, as the span lookup below needs.
        this.layoutManager = new GridLayoutManager(this.activity, DisplayDefaults.groupMode * DisplayDefaults.sortMode);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (PrivacyGridFragment.this.adapter.isHeaderPosition(position)) {
                    return PrivacyGridFragment.this.layoutManager.getSpanCount();
                }
                // Headers fill the row, album items take span/sortMode cells and other items take
                // span/groupMode. For example, groupMode 4 and sortMode 3 give a span of 12, which
                // fits three albums or four images per row.
                return PrivacyGridFragment.this.adapter.isAlbumItem(position) ? PrivacyGridFragment.this.layoutManager.getSpanCount() / DisplayDefaults.sortMode : PrivacyGridFragment.this.layoutManager.getSpanCount() / DisplayDefaults.groupMode;
            }
        });
        // Only the adapter setup is guarded. The drag helper, layout manager, span lookup and this
        // decoration are set up again on every initData call.
        this.recyclerView.addItemDecoration(new StickyHeaderDecoration(this.activity, this.adapter));
    }

    @Override
    protected
    void onSelectionChanged() {
        this.adapter.refreshChecks();
    }

    @Override
    protected
    void startSlideShow() {
        this.adapter.enterSelection();
    }

    @Override
    public
    void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        // Registration follows super.attach and unregistration comes before super.detach, so the
        // @Subscribe handlers below receive events only while attached.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public
    void detach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public
    List<MenuItem2> getSelectedItems() {
        return OptionLists.timeOptions();
    }

    @Override
    protected
    Object loadInBackground() {
        ListHolder listHolder = new ListHolder();
        // Only visible hidden images are grouped; the album list is read separately from
        // AlbumHelper.
        listHolder.imageGroups = AlbumHelper.groupImages(HideDatabaseManager.getInstance().queryVisible(true));
        listHolder.groups = AlbumHelper.getAlbums();
        return listHolder;
    }

    @Override
    public
    boolean onBackPressed() {
        // Back is consumed only to leave select mode; returning false lets the caller handle it.
        if (!this.adapter.getImageSelector().isSelectMode()) {
            return false;
        }
        this.adapter.exitSelection();
        return true;
    }

    @Override
    protected
    void applyData(Object data) {
        // data must be the ListHolder that loadInBackground returns, or the cast throws.
        ListHolder listHolder = (ListHolder) data;
        this.adapter.setData(listHolder.groups, listHolder.imageGroups);
        // Published through AlbumHelper.groups for other code that reads the album list.
        AlbumHelper.groups = listHolder.groups;
        this.recyclerView.setEmptyView(this.emptyView);
        // The add button is hidden only when both albums and image groups are empty. In select
        // mode a non-empty result leaves its visibility unchanged.
        if (listHolder.groups.isEmpty() && listHolder.imageGroups.isEmpty()) {
            this.addPrivacyView.setVisibility(View.GONE);
        } else if (!this.adapter.getImageSelector().isSelectMode()) {
            this.addPrivacyView.setVisibility(View.VISIBLE);
        }
        // Removing the decoration first, and re-adding it only for non-empty image groups, keeps
        // at most one spacing decoration attached.
        this.recyclerView.removeItemDecoration(this.spacingDecoration);
        if (!(listHolder.imageGroups == null || listHolder.imageGroups.isEmpty())) {
            this.recyclerView.addItemDecoration(this.spacingDecoration);
        }
        // refreshLayout may be null, so stopping the refresh indicator is guarded.
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public
    void onAlbumChange(AlbumChangeEvent albumChangeEvent) {
        reload();
    }

    @Subscribe
    public
    void onAlbumColumnsChange(AlbumColumnsSelectEvent albumColumnsSelectEvent) {
        if (this.layoutManager != null) {
            // The span lookup reads DisplayDefaults on each call, so resetting the count is enough
            // for new column values to take effect. Before initData the event is ignored.
            this.layoutManager.setSpanCount(DisplayDefaults.groupMode * DisplayDefaults.sortMode);
        }
    }

    @Subscribe
    public
    void onColumnsChange(ColumnsChangeEvent columnsSelectEvent) {
        if (this.layoutManager != null) {
            this.layoutManager.setSpanCount(DisplayDefaults.groupMode * DisplayDefaults.sortMode);
        }
    }

    @Subscribe
    public
    void onDataChange(ImageEntityHolder imageEntityHolder) {
        reload();
    }

    @Subscribe
    public
    void onDataChange(PrivacyFilesChangeEvent privacyFilesChangeEvent) {
        reload();
    }

    @Subscribe
    public
    void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        reload();
    }

    @Subscribe
    public
    void onPrivacySortChange(StateBuilder privacyViewSortEvent) {
        // PrivacyAlbumBaseFragment posts this when a different sort type is chosen.
        reload();
    }

    @Subscribe
    public
    void onSecuritySetFinish(SecuritySetFinishEvent securitySetFinishEvent) {
        if (this.securityTipLayout != null) {
            this.securityTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public
    int positionOf(ImageEntity imageEntity) {

        // Returns 0 when the adapter or RecyclerView is missing, otherwise the adapter's position,
        // which may be negative; the list scrolls only for non-negative positions.
        int position = 0;
        if (this.adapter != null && this.recyclerView != null) {
            position = this.adapter.getPositionOfImage(imageEntity);
            if (position >= 0) {
                this.recyclerView.scrollToPosition(position);
            }
        }

        return position;
    }

    @Override
    public
    void onRenamed() {
        this.adapter.exitSelection();
    }

    @Override
    protected
    void setAllSelected(boolean selected) {
        // Passes the flag straight to the adapter's setSelectionMode.
        this.adapter.setSelectionMode(selected);
    }

    @Override
    protected
    List<GroupEntity> getGroups() {
        return this.adapter.getGroups();
    }

    @Override
    protected
    List<ImageEntity> getPreviewImages() {
        return this.adapter.getImages();
    }

    @Override
    protected
    GroupListModel getSelectionModel() {
        // The group selector drives both the rename check in getFooterItems and the group
        // expansion in getSelectedImages.
        return this.adapter.getGroupSelector();
    }
}
