/*
 * Base for pages that show one album's images in a grid with sliding multi-select. The constructor
 * stores the group and column count, builds the view tree from the gallery page layout, then calls
 * the subclass's initAdapter, so at that point subclasses see the views but none of their own
 * constructor state. Background loads return a GroupData that each subclass fills and applies.
 * Selection callbacks from the ImageSelector are forwarded to the hosting AlbumImageActivity.
 */
package app.album.view;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.album.ImageSelector;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ViewHelper;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.List;

public abstract class AbstractGroupPage extends BaseGalleryPage implements ImageSelector.SelectionListener {

    protected GridLayoutManager layoutManager;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected boolean firstLoad;
    protected View emptyView;
    protected AutoRefreshLayout refreshLayout;
    protected int columns;
    protected GroupEntity group;

    /**
     * Carries one background load to applyData; each page fills only the lists it needs and leaves
     * the rest null.
     */
    static class GroupData {
        List<ImageGroupEntity> imageGroups;
        List<GroupEntity> albums;
        List<ImageEntity> images;
    }

    public AbstractGroupPage(BaseGalleryActivity activity, GroupEntity group, int columns) {
        super(activity);
        this.group = group;
        this.columns = columns;
        // initViews must run before initAdapter, which binds the adapter to selectLayout and
        // recyclerView and may set a span lookup on layoutManager. Because initAdapter runs inside
        // this super constructor, a subclass field assigned there must have no initializer, or the
        // subclass constructor would reset it.
        initViews();
        initAdapter();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutIds.layout_gallery_page, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        selectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.setTargetRecyclerView(recyclerView);
        // The span count comes from DisplayDefaults.groupMode, not from the columns argument; the
        // subclasses' onColumnsChange handlers reapply that same setting.
        layoutManager = new GridLayoutManager(activity, DisplayDefaults.groupMode);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIds.empty_view);
        ViewHelper.bindGroupHeader(emptyView, group);
    }

    protected abstract void refreshContent();

    public abstract void onPrepareEdit();

    public abstract void onExitEdit();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSelectionCountChange(int selectedCount) {
        ((AlbumImageActivity) activity).onSelectionCountChange(selectedCount);
    }

    @Override
    public void onSelectModeChange(boolean model) {
        // The cast below requires the host activity to be an AlbumImageActivity.
        refreshLayout.setSelectModel(model);
        ((AlbumImageActivity) activity).onSelectModeChange(model);
    }

    @Override
    public void onSelectionRefresh() {
        refreshContent();
    }

    public abstract void setAllSelected(boolean check);

    public abstract List<ImageEntity> getSelectedImages();

    public abstract List<ImageEntity> getImages();

    public abstract ImageSelector getSelector();

    protected abstract void initAdapter();
}
