/*
 * Shows an album's images grouped into sections with sticky headers in a grid. attach registers
 * the page for bus events and starts a load. loadInBackground queries the image groups and the
 * album list off the main thread, and applyData hands them to the GroupedImageAdapter on the UI
 * thread. Media, data and date-view events trigger reload, and detach unregisters the page, so a
 * detached page gets no events.
 */
package app.album.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.GroupedImageAdapter;
import app.gallery.album.AlbumHelper;
import app.event.bus.Subscribe;
import app.gallery.album.ImageSelector;
import photo.database.ImageDatabaseManager;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.DateViewChangeEvent;
import gallery.holder.ExitAlbumEvent;
import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.MediaChangeEvent;
import app.gallery.storage.DisplayDefaults;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public class AlbumDatePage extends AbstractGroupPage {
    private GroupedImageAdapter adapter;
    public AlbumDatePage(BaseGalleryActivity activity, GroupEntity group, int columns) {
        super(activity, group, columns);
        // This is set after super returns, so the first applyData scrolls to the start or end
        // position once.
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
        groupData.imageGroups = ImageDatabaseManager.getInstance().queryImageGroupsOfType(group, columns);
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
        adapter.setGroups(groupData.imageGroups);
        // Stores the album list in the static AlbumHelper.groups field, replacing whatever an
        // earlier load left there.
        AlbumHelper.groups = groupData.albums;

        if (firstLoad) {
            // Posting defers the scroll until the RecyclerView has processed the new items. With
            // hideFolders the list opens at the last item (40 items gives position 39); otherwise
            // it opens at position 0. firstLoad is cleared only inside the runnable, and the empty
            // view is attached there too.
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

        ((AlbumImageActivity) activity).setSubtitleCount(adapter.getSectionItemCount());

        // When the load returns no sections and the group id is 0 or 6, the activity is asked to
        // exitIfNotExternal.
        boolean isAllImages = group.getId() == 0 || group.getId() == 6;
        if (groupData.imageGroups.size() == 0 && isAllImages) {
            ((AlbumImageActivity) activity).exitIfNotExternal();
        }
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Ignores the event's contents and rereads DisplayDefaults.groupMode.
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
    public void onDateViewChange(DateViewChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent ignore) {
        activity.finish();
    }


    @Override
    public int positionOf(ImageEntity item) {
        if (adapter != null && recyclerView != null) {
            // Returns the adapter index and scrolls there when the item is found. A missing item
            // gives a negative index with no scroll, and 0 is returned while the adapter or view
            // is absent.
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
        // Copies the selection into a new list, so callers can change the result without touching
        // the selector's own collection.
        return new ArrayList<>(getSelector().getSelectedItems());
    }

    @Override
    public List<ImageEntity> getImages() {
        return adapter.getAllImages();
    }

    @Override
    public ImageSelector getSelector() {
        return adapter.getSelectionManager();
    }

    @Override
    protected void initAdapter() {
        // The guard keeps a single adapter and a single listener registration; the binding, span
        // lookup and decorations below run on every call.
        if (adapter == null) {
            adapter = new GroupedImageAdapter(activity, group);
            adapter.getSelectionManager().setListener(this);
        }
        adapter.bindViews(selectLayout, recyclerView);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span the whole row and images take one cell each. With a span count of
                // 4, each header fills its own row and images sit four to a row.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(activity, adapter));
    }
}
