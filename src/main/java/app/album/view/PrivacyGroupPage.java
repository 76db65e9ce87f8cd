/*
 * Base for grid pages with sliding multi-select whose host must be an AlbumPrivacyActivity. The
 * constructor stores groupType and title, then builds the view tree and calls the subclass's
 * initAdapter, so both fields are set before that call. The empty view carries an add button that
 * either shows a tip or opens AddPrivacyActivity for this groupType. Selection callbacks are
 * forwarded to the host activity.
 */
package app.album.view;

import android.view.View;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.album.ImageSelector;
import photo.database.ImageDatabaseManager;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ViewHelper;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.BottomSpaceDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.util.library.CollectionUtils;
import com.util.library.ToastUtils;

import java.util.List;

public abstract class PrivacyGroupPage extends BaseGalleryPage implements ImageSelector.SelectionListener {

    /**
     * Fixed at construction. isAllAlbum reports true for the value 100, and the value is passed on
     * to AddPrivacyActivity.
     */
    protected final int groupType;
    protected final String title;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;
    protected AutoRefreshLayout refreshLayout;

    public PrivacyGroupPage(BaseActivity activity, int groupType, String title) {
        super(activity);
        this.groupType = groupType;
        this.title = title;
        initViews();
        initAdapter();
    }

    public boolean isAllAlbum() {
        return groupType == 100;
    }

    public abstract void refreshContent();

    public abstract void refreshItems();

    public abstract void onRenamed();

    @Override
    public void onSelectionCountChange(int selectedCount) {
        ((AlbumPrivacyActivity) activity).onSelectionCountChange(selectedCount);
    }

    @Override
    public void onSelectModeChange(boolean model) {
        // Both calls run on every change, and the cast requires an AlbumPrivacyActivity host.
        refreshLayout.setSelectModel(model);
        ((AlbumPrivacyActivity) activity).showFlipperPage(model);
    }

    @Override
    public boolean onBackPressed() {
        ImageSelector selectionManager = getSelector();
        if (selectionManager.isSelectMode()) {
            // Back in select mode leaves it through onRenamed and consumes the press.
            onRenamed();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.empty_add_button) {
            // The tip appears only when isAllImagesGroup() holds and the query of images outside
            // bucket 0 for DisplayDefaults.lastPage has size 0. In every other case the add screen
            // opens with an empty string argument.
            if (BaseGalleryActivity.isAllImagesGroup() && CollectionUtils.size(ImageDatabaseManager.getInstance().queryImagesExcludingBucket(0, DisplayDefaults.lastPage)) == 0) {
                ToastUtils.showShort(activity, ResourceIds2.no_image_to_add);
            } else {
                AddPrivacyActivity.start(activity, groupType, "");
            }
        } else {
            // Clicks on other views go to BaseGalleryPage, whose handler does nothing.
            super.onClick(v);
        }
    }

    @Override
    public void onSelectionRefresh() {
        refreshContent();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutIds.layout_gallery_page, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        selectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.setTargetRecyclerView(recyclerView);
        // The decorations add item spacing and bottom space; the grid span is handled through the
        // abstract applySpanCount.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(2));
        recyclerView.addItemDecoration(new BottomSpaceDecoration());
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIds.empty_view);
        // Clicks on the add button come back to onClick above.
        emptyView.findViewById(ResourceIds.empty_add_button).setOnClickListener(this);
        // The empty view's header is bound to a group built with id 12 and the privacy album
        // string, not to any real group.
        GroupEntity group = new GroupEntity(12, activity.getString(ResourceIds2.privacy_album));
        ViewHelper.bindGroupHeader(emptyView, group);
    }

    public abstract void setSelectMode(boolean check);

    public abstract List<ImageEntity> getSelectedImages();

    public abstract List<ImageEntity> getAllImages();

    public abstract ImageSelector getSelector();

    protected abstract void initAdapter();

    public abstract void applySpanCount();
}
