/*
 * Shows private albums as folders only: a synthetic default-folder entry comes first, then the
 * regular albums, and no loose images reach the adapter. It reuses PrivacyGridFragment's setup,
 * selection and reload logic, and replaces only loading and applying data. Each @Subscribe method
 * here forwards its event to the inherited handler for the same event type.
 */
package app.album.view;

import android.view.View;

import app.gallery.album.AlbumHelper;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import gallery.holder.AlbumChangeEvent;
import gallery.holder.AlbumColumnsSelectEvent;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.DateViewChangeEvent;
import gallery.holder.ImageEntityHolder;
import gallery.holder.PrivacyFilesChangeEvent;
import gallery.holder.SecuritySetFinishEvent;
import gallery.holder.StateBuilder;
import app.hide.database.HideDatabaseManager;
import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDefaultFolderFragment extends PrivacyGridFragment {

    public PrivacyDefaultFolderFragment(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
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
        List<ImageEntity> list = HideDatabaseManager.getInstance().queryVisible(true);
        listHolder.groups = new ArrayList<>();
        // The default folder comes first, followed by the albums
        GroupEntity entity = new GroupEntity(100, "Default Folder");
        // The entry's count is the number of visible hidden images, and its cover is the first
        // image's path. With 3 images and 2 albums, groups holds 3 entries, the first with count
        // 3. With no images the entry is still added, with count 0 and no path.
        entity.setCount(list.size());
        if (!list.isEmpty()) {
            entity.setPath(list.get(0).getPath());
        }
        // Id 100 marks this entry for PrivacyGridFragment.getSelectedImages, which expands it into
        // all visible hidden images instead of querying by group.
        listHolder.groups.add(entity);
        listHolder.groups.addAll(AlbumHelper.getAlbums());
        return listHolder;
    }

    @Override
    protected
    void applyData(Object data) {
        ListHolder listHolder = (ListHolder) data;
        // Passing an empty image list leaves the adapter showing groups only.
        this.adapter.setData(listHolder.groups, new ArrayList<>());
        // The loaded list, default entry included, is published through AlbumHelper.groups for
        // other code that reads it.
        AlbumHelper.groups = listHolder.groups;
        this.recyclerView.setEmptyView(this.emptyView);
        if (listHolder.groups.isEmpty()) {
            this.addPrivacyView.setVisibility(View.GONE);
        } else if (!this.adapter.getImageSelector().isSelectMode()) {
            this.addPrivacyView.setVisibility(View.VISIBLE);
        }
        // The spacing decoration is removed before the conditional re-add, so it is never attached
        // twice across reloads.
        this.recyclerView.removeItemDecoration(this.spacingDecoration);
        if (!(listHolder.images == null || listHolder.images.isEmpty())) {
            this.recyclerView.addItemDecoration(this.spacingDecoration);
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public
    void onAlbumChangeEx(AlbumChangeEvent albumChangeEvent) {
        // Forwards to the inherited onAlbumChange, which reloads the data.
        onAlbumChange(albumChangeEvent);
    }

    @Subscribe
    public
    void onAlbumColumnsChangeEx(AlbumColumnsSelectEvent albumColumnsSelectEvent) {
        onAlbumColumnsChange(albumColumnsSelectEvent);
    }

    @Subscribe
    public
    void onColumnsChangeEx(ColumnsChangeEvent columnsSelectEvent) {
        onColumnsChange(columnsSelectEvent);
    }

    @Subscribe
    public
    void onDataChangeEx(ImageEntityHolder imageEntityHolder) {
        onDataChange(imageEntityHolder);
    }

    @Subscribe
    public
    void onDataChangeEx(PrivacyFilesChangeEvent privacyFilesChangeEvent) {
        onDataChange(privacyFilesChangeEvent);
    }

    @Subscribe
    public
    void onDateViewChangeEx(DateViewChangeEvent dateViewChangeEvent) {
        onDateViewChange(dateViewChangeEvent);
    }

    @Subscribe
    public
    void onPrivacySortChangeEx(StateBuilder privacyViewSortEvent) {
        onPrivacySortChange(privacyViewSortEvent);
    }

    @Subscribe
    public
    void onSecuritySetFinishEx(SecuritySetFinishEvent securitySetFinishEvent) {
        onSecuritySetFinish(securitySetFinishEvent);
    }
}
