/*
 * Shows one image group as a grid of images split into sections, with a selection bar for delete,
 * share, move, copy, favorite, open-with, details and unlock. The constructor builds two views:
 * the select bar in rootView and the refreshable list in contentView. It then wires a
 * GroupedImageAdapter and registers the page as a listener on the adapter's selection manager, so
 * selection changes update the bar. Image groups come from loadInBackground and are shown through
 * applyData. While attached, the page listens on MainThreadDispatcher: a column event resizes the
 * grid, and image, private or removal events reload the data.
 */
package app.album.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.event.bus.Subscribe;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.adapter.GroupedImageAdapter;
import app.gallery.album.ImageSelector;
import app.menu.MainOptionList;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import photo.database.ImageDatabaseManager;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.PrivateChangeEvent;
import gallery.holder.RemovedEvent;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAlbumPage extends BaseGalleryPage implements ImageSelector.SelectionListener {
    /**
     * The group this page queries and shows; it is also passed to the adapter, and its bucket name
     * is used when unlocking.
     */
    private final GroupEntity group;
    private TextView countText;
    private GroupedImageAdapter adapter;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private ColorImageView selectAllView;
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private SlidingSelectLayout slidingSelectLayout;
    /**
     * True until the first applyData has run its posted scroll; only that first load waits for
     * layout before setting the empty view.
     */
    private boolean firstLoad;
    /**
     * Read by getFooterItems to pick the favorite label, and inverted as the flag passed to
     * ImageActions.setFavorite.
     */
    private boolean hasSubgroups;
    /**
     * Owned list handed to the adapter; applyData clears and refills it, so the adapter receives
     * the same instance on every load.
     */
    private final List<ImageGroupEntity> groups = new ArrayList<>();

    public ImageAlbumPage(BaseGalleryActivity baseModuleActivity) {
        super(baseModuleActivity);
        this.group = new GroupEntity(3, baseModuleActivity.getString(ResourceIds2.group_title));
        this.firstLoad = true;
        // initHeader must run first, because initList uses the recyclerView and
        // slidingSelectLayout that it assigns.
        initHeader();
        initList();
    }

    private void initHeader() {
        // The select bar; every action button in it routes to onClick through this page.
        this.rootView = this.activity.getLayoutInflater().inflate(LayoutIds.image_select_bar, null);
        this.selectAllView = this.rootView.findViewById(ResourceIds.select_all);
        this.selectAllView.setBackgroundView(this.rootView.findViewById(ResourceIds.select_all_background));
        this.selectAllView.setOnClickListener(this);
        this.countText = this.rootView.findViewById(ResourceIds.select_count);
        ((TextView) this.rootView.findViewById(ResourceIds.select_delete)).setOnClickListener(this);
        ((TextView) this.rootView.findViewById(ResourceIds.select_share)).setOnClickListener(this);
        ((ImageView) this.rootView.findViewById(ResourceIds.select_more)).setOnClickListener(this);
        this.contentView = this.activity.getLayoutInflater().inflate(LayoutIds.refresh_list_page, null);
        this.refreshLayout = this.contentView.findViewById(ResourceIds.refresh_layout);
        this.slidingSelectLayout = this.contentView.findViewById(ResourceIds.sliding_select_layout);
        this.recyclerView = this.contentView.findViewById(ResourceIds.recycler_view);
        // The refresh layout needs the recycler view it wraps.
        this.refreshLayout.setRecyclerView(this.recyclerView);
        this.recyclerView.addItemDecoration(new ItemSpacingDecoration(2));
        // The list starts hidden; applyData sets the empty view once data arrives.
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = this.contentView.findViewById(ResourceIds.empty_view);
    }

    private void handleMenuAction(MenuItem2 menuItem) {
        // Copies the current selection, so later selection changes do not alter the list passed to
        // the started activity.
        ArrayList selectedImages = new ArrayList(this.adapter.getSelectionManager().getSelectedImages());
        if (menuItem.getId() == ResourceIds2.move_to_album) {
            MoveToAlbumActivity.start(this.activity, selectedImages, true);
        } else if (menuItem.getId() == ResourceIds2.copy_to_album) {
            MoveToAlbumActivity.start(this.activity, selectedImages, false);
        } else if (menuItem.getId() == ResourceIds2.open_with) {
            // Selection is cleared only when the open-with flow reports done.
            this.activity.openImagesWithCallback(selectedImages, new BaseActivity.DoneCallback() {
                @Override
                public void onDone() {
                    ImageAlbumPage.this.adapter.clearSelection();
                }
            });
        } else if (menuItem.getId() == ResourceIds2.remove_favorite || menuItem.getId() == ResourceIds2.add_favorite) {
            // Selection is kept when setFavorite returns false, so the user can retry.
            if (ImageActions.setFavorite(this.activity, selectedImages, !this.hasSubgroups)) {
                this.adapter.clearSelection();
            }
        } else if (menuItem.getId() == ResourceIds2.details) {
            DetailActivity.start(this.activity, selectedImages);
        }
    }

    private void resetCountText() {
        // Shows a zero count and unticks select-all; used whenever select mode flips.
        this.countText.setText(this.activity.getString(ResourceIds2.selected_count, 0));
        this.selectAllView.setSelected(false);
    }

    private void initList() {
        // DisplayDefaults.groupMode is the initial span count; onColumnsChange later resets it
        // from the same value.
        this.layoutManager = new GridLayoutManager(this.activity, DisplayDefaults.groupMode);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Header rows span the whole grid width.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // getSpanSize runs only at layout time, after the adapter below has been assigned.
            // Example with 4 spans: a header position returns 4 and fills a row, while each image
            // returns 1, so four images share a row.
            @Override
            public int getSpanSize(int position) {
                return ImageAlbumPage.this.adapter.isHeaderPosition(position) ? ImageAlbumPage.this.layoutManager.getSpanCount() : 1;
            }
        });
        if (this.adapter == null) {
            this.adapter = new GroupedImageAdapter(this.activity, this.group);
            // The adapter needs both the sliding-select layout and the recycler view to handle
            // drag selection over the grid.
            this.adapter.bindViews(this.slidingSelectLayout, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            // Registers this page, so onCountChanged and onSelectModeChanged follow the adapter's
            // selection.
            this.adapter.getSelectionManager().addListener(this);
        }
        // Added after the adapter exists, because the sticky header decoration is built from it.
        this.recyclerView.addItemDecoration(new StickyHeaderDecoration(this.activity, this.adapter));
    }

    @Override
    public void onCountChanged(int count) {
        this.countText.setText(this.activity.getString(ResourceIds2.selected_count, Integer.valueOf(count)));
        // Select-all shows as ticked only when every image is selected. Example: 12 images and
        // count 12 ticks it; count 11 leaves it unticked.
        this.selectAllView.setSelected(count == this.adapter.getSectionItemCount());
        // hasSubgroups records whether every selected image is already a favorite, which decides
        // the favorite label in getFooterItems.
        this.hasSubgroups = this.adapter.getSelectionManager().isAllFavorite();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // The refresh layout and the activity are told about select mode, and the count text is
        // reset to zero for the new mode.
        this.refreshLayout.setSelectModel(selectMode);
        ((VideoAlbumActivity) this.activity).setAlbumVisible(selectMode);
        resetCountText();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        // Subscribes the @Subscribe handlers below; detach undoes this.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unsubscribes before the base detach, so events posted after that no longer reach this
        // page.
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        ArrayList items = new ArrayList();
        items.add(MenuItem2.create(ResourceIds2.select));
        items.add(MenuItem2.createSub(ResourceIds2.display_options));
        items.add(MenuItem2.createSub(ResourceIds2.column_options));
        items.add(MenuItem2.create(ResourceIds2.common_action));
        items.add(MenuItem2.create(ResourceIds2.unlock_group));
        items.add(MenuItem2.create(ResourceIds2.slideshow));
        items.add(MenuItem2.create(ResourceIds2.common_last_action));
        return items;
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return OptionLists.gridOptions();
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        ArrayList items = new ArrayList();
        items.add(MenuItem2.create(ResourceIds2.move_to_album));
        items.add(MenuItem2.create(ResourceIds2.copy_to_album));
        items.add(MenuItem2.create(ResourceIds2.open_with));
        // The label depends on hasSubgroups as set by the latest onCountChanged.
        items.add(MenuItem2.create(this.hasSubgroups ? ResourceIds2.remove_favorite : ResourceIds2.add_favorite));
        items.add(MenuItem2.create(ResourceIds2.details));
        return items;
    }

    @Override
    protected Object loadInBackground() {
        // Runs off the main thread; applyData casts the result to List, so this must return a list
        // of image groups.
        return ImageDatabaseManager.getInstance().queryImageGroups(this.group);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only in select mode, where it clears the selection instead of leaving
        // the page.
        if (!this.adapter.getSelectionManager().isSelectMode()) {
            return false;
        }
        this.adapter.clearSelection();
        return true;
    }

    @Override
    protected void applyData(Object data) {
        this.groups.clear();
        this.groups.addAll((List) data);
        this.adapter.setGroups(this.groups);
        // On the first load the scroll is posted, so it runs after the recycler view has processed
        // the new groups.
        if (this.firstLoad) {
            // On the first load, scroll once the list has been laid out.
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    GalleryRecyclerView galleryRecyclerView = ImageAlbumPage.this.recyclerView;
                    int position = 0;
                    // With hideFolders set, the first view opens at the last item. Example: 40
                    // items scroll to position 39; otherwise it scrolls to 0.
                    if (DisplayDefaults.hideFolders) {
                        position = ImageAlbumPage.this.adapter.getItemCount() - 1;
                    }
                    galleryRecyclerView.scrollToPosition(position);
                    // Cleared inside the posted runnable, so the posted scroll runs on the first
                    // applyData only.
                    ImageAlbumPage.this.firstLoad = false;
                    ImageAlbumPage.this.recyclerView.setEmptyView(ImageAlbumPage.this.emptyView);
                }
            });
        } else {
            this.recyclerView.setEmptyView(this.emptyView);
        }
        ((VideoAlbumActivity) this.activity).setCount(this.adapter.getSectionItemCount());
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout != null) {
            // Stops any pull-to-refresh spinner once new data is shown.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onMenuItemClick(MenuItem2 menuItem, View view) {
        MainThreadDispatcher mainThreadDispatcher;
        ColumnsChangeEvent columnsEvent;
        // Select and slideshow act only when the group has images; otherwise control falls through
        // to the nothing-to-show toast at the end.
        if (menuItem.getId() == ResourceIds2.select) {
            if (this.adapter.getAllImages().size() != 0) {
                this.adapter.selectAll();
                return;
            }
        } else if (menuItem.getId() == ResourceIds2.slideshow) {
            if (this.adapter.getAllImages().size() != 0) {
                PhotoPreviewActivity.startSlideShowFrom(this.activity, this.adapter.getAllImages(), null);
                return;
            }
        } else if (menuItem.getId() != ResourceIds2.unlock_group) {
            if (menuItem.getId() == 2) {
                // Skips only when both the grid mode and the stored size already match. Example:
                // groupMode 3 with stored size 2 still writes 2 and posts the event.
                if (DisplayDefaults.groupMode == 2 && AppPreferences.getInstance().getColumnsSize() == 2) {
                    return;
                }
                AppPreferences.getInstance().setColumnsSize(2);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                columnsEvent = new ColumnsChangeEvent();
            } else if (menuItem.getId() == 3) {
                if (DisplayDefaults.groupMode == 3 && AppPreferences.getInstance().getColumnsSize() == 3) {
                    return;
                }
                AppPreferences.getInstance().setColumnsSize(3);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                columnsEvent = new ColumnsChangeEvent();
            } else if (menuItem.getId() == 4) {
                if (DisplayDefaults.groupMode == 4 && AppPreferences.getInstance().getColumnsSize() == 4) {
                    return;
                }
                AppPreferences.getInstance().setColumnsSize(4);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                columnsEvent = new ColumnsChangeEvent();
            } else if (menuItem.getId() == 5) {
                if (DisplayDefaults.groupMode == 5 && AppPreferences.getInstance().getColumnsSize() == 5) {
                    return;
                }
                AppPreferences.getInstance().setColumnsSize(5);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                columnsEvent = new ColumnsChangeEvent();
            } else {
                // Footer actions return here without a toast, even when nothing is selected.
                handleMenuAction(menuItem);
                return;
            }
            // This page subscribes to ColumnsChangeEvent, so its own onColumnsChange receives the
            // event and resizes the grid.
            mainThreadDispatcher.post(columnsEvent);
            return;
        } else {
            List<ImageEntity> allImages = this.adapter.getAllImages();
            if (allImages.size() != 0) {
                // Unlocks every image in the group by bucket name; the empty callback means
                // nothing on this page changes when it finishes.
                this.activity.unlockGroup(this.group.getBucketName(), allImages, true, new BaseActivity.DoneCallback() {
                    @Override
                    public void onDone() {
                    }
                });
                return;
            }
        }
        ToastUtils.showShort(this.activity, ResourceIds2.nothing_to_show);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.select_all) {
            // Toggles from the view's current state: a ticked select-all unchecks every image, an
            // unticked one checks them all.
            this.adapter.setAllChecked(!view.isSelected());
            return;
        } else if (view.getId() == ResourceIds.select_delete) {
            ArrayList selectedImages = new ArrayList(this.adapter.getSelectionManager().getSelectedImages());
            // Delete, share and more each need a non-empty selection; otherwise control reaches
            // the select-image-first toast.
            if (!selectedImages.isEmpty()) {
                ImageActions.showDeleteDialog(this.activity, selectedImages, new ImageActions.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            // The selection is cleared only after a successful delete.
                            ImageAlbumPage.this.adapter.clearSelection();
                        }
                    }
                });
                return;
            }
        } else if (view.getId() != ResourceIds.select_share) {
            if (view.getId() == ResourceIds.select_more) {
                if (!this.adapter.getSelectionManager().getSelectedImages().isEmpty()) {
                    new MainOptionList(this.activity, this).show(view);
                    return;
                }
            } else {
                // Clicks from any other view are ignored.
                return;
            }
        } else if (!this.adapter.getSelectionManager().getSelectedImages().isEmpty()) {
            // Passes every image plus the selection manager, so the share screen works from the
            // same selection state.
            ShareActivity.startShare(this.activity, this.adapter.getAllImages(), this.adapter.getSelectionManager());
            return;
        }
        ToastUtils.showShort(this.activity, ResourceIds2.select_image_first);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsEvent) {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        if (gridLayoutManager != null) {
            // Reads the span count from DisplayDefaults.groupMode rather than from the event.
            gridLayoutManager.setSpanCount(DisplayDefaults.groupMode);
            // Drops the adapter's cached section data, since it was built for the old span count.
            this.adapter.clearSectionCache();
        }
    }

    @Subscribe
    public void onDataChange(ImageEntityHolder dataHolder) {
        // The image, private and removal events all trigger a full reload through the base page.
        reload();
    }

    @Subscribe
    public void onDataChange(PrivateChangeEvent privateChangeEvent) {
        reload();
    }

    @Subscribe
    public void onDataChange(RemovedEvent removedEvent) {
        reload();
    }

    @Override
    public int positionOf(ImageEntity imageEntity) {
        GroupedImageAdapter groupedImageAdapter = this.adapter;
        // Returns 0 before the views exist. When they do, it returns the adapter index, which is
        // negative when the image is absent.
        if (groupedImageAdapter == null || this.recyclerView == null) {
            return 0;
        }
        int indexOfImage = groupedImageAdapter.indexOfImage(imageEntity);
        if (indexOfImage >= 0) {
            // Scrolls only for a found image; a negative index is returned without scrolling.
            this.recyclerView.scrollToPosition(indexOfImage);
        }
        return indexOfImage;
    }

    @Override
    public void onSelectionRefresh() {
        // Asks the adapter to redraw its items after an outside selection refresh.
        this.adapter.refreshItems();
    }
}
