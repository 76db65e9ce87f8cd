/*
 * Lists albums in a grid and lets the user select whole albums to rename, move, copy, delete or
 * inspect. A GroupListModel holds the selection; the AlbumAdapter reads it to draw check states,
 * and this page listens to it to update the count and select bar. The adapter does not redraw on
 * its own, so refreshCheckState is called after each selection change made here. Album data comes
 * from loadInBackground and is shown in applyData. While attached, dispatcher events change the
 * column count, redraw check marks, or reload after data or sort changes.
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
import app.gallery.adapter.AlbumAdapter;
import app.gallery.album.AlbumHelper;
import app.gallery.album.GroupListModel;
import app.menu.MainOptionList;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import photo.database.ImageDatabaseManager;
import gallery.holder.AlbumColumnsSelectEvent;
import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.PrivateChangeEvent;
import gallery.holder.RemovedEvent;
import gallery.holder.ViewBuilder;
import gallery.holder.ThemeBuilder;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.util.library.DensityUtil;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumPage extends BaseGalleryPage implements GroupListModel.Listener {
    private AlbumAdapter adapter;
    private ImageView moreView;
    private GalleryRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;
    private ColorImageView selectAllView;
    private TextView countText;
    private View emptyView;
    /**
     * Selection state shared between this page and the adapter; onRenamed, enterSelectMode and
     * setSelectAll all change it and then refresh the adapter.
     */
    private GroupListModel selectionManager;
    private GridLayoutManager layoutManager;

    public VideoAlbumPage(BaseGalleryActivity baseModuleActivity) {
        super(baseModuleActivity);
        // initViews must come first, because initRecycler uses the recyclerView it assigns.
        initViews();
        initRecycler();
    }

    private void initRecycler() {
        this.selectionManager = new GroupListModel();
        this.recyclerView.setHasFixedSize(false);
        // Spacing is 8dp converted to pixels for the device density.
        this.recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dpToPx(this.activity, 8.0f)));
        // DisplayDefaults.sortMode supplies the span count here and in onColumnsChange.
        this.layoutManager = new GridLayoutManager(this.activity, DisplayDefaults.sortMode);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new AlbumAdapter(this.activity, this.recyclerView, this.selectionManager);
        // Set before setAdapter, since RecyclerView refuses to change stable-id mode once the
        // adapter has observers.
        this.adapter.setHasStableIds(false);
        this.recyclerView.setAdapter(this.adapter);
        // Registers this page, so onCountChanged and onSelectModeChanged follow the album
        // selection.
        this.selectionManager.addListener(this);
    }

    private void initViews() {
        this.rootView = this.activity.getLayoutInflater().inflate(LayoutIds.album_select_bar, null);
        this.selectAllView = this.rootView.findViewById(ResourceIds.select_all);
        this.selectAllView.setBackgroundView(this.rootView.findViewById(ResourceIds.select_all_background));
        this.selectAllView.setOnClickListener(this);
        this.countText = this.rootView.findViewById(ResourceIds.select_count);
        this.rootView.findViewById(ResourceIds.select_move).setOnClickListener(this);
        this.rootView.findViewById(ResourceIds.select_delete).setOnClickListener(this);
        this.moreView = this.rootView.findViewById(ResourceIds.select_more);
        this.moreView.setOnClickListener(this);
        this.contentView = this.activity.getLayoutInflater().inflate(LayoutIds.refresh_list_page, null);
        this.refreshLayout = this.contentView.findViewById(ResourceIds.refresh_layout);
        this.recyclerView = this.contentView.findViewById(ResourceIds.recycler_view);
        this.refreshLayout.setRecyclerView(this.recyclerView);
        this.emptyView = this.contentView.findViewById(ResourceIds.empty_view);
    }

    private void resetCountText() {
        this.countText.setText(this.activity.getString(ResourceIds2.selected_count, 0));
        this.selectAllView.setSelected(false);
        // The more button is re-enabled with the count reset, undoing any dimming from a
        // multi-album selection.
        this.moreView.setClickable(true);
        this.moreView.setAlpha(1.0f);
    }

    private void enterSelectMode() {
        this.selectionManager.setSelectMode(true);
        // Redraws the check boxes, which the adapter does not do by itself after the mode change.
        this.adapter.refreshCheckState();
    }

    @Override
    public void onCountChanged(int count) {
        this.countText.setText(this.activity.getString(ResourceIds2.selected_count, Integer.valueOf(count)));
        // Compares against the adapter's selectable count. Example: 5 selectable albums with count
        // 5 ticks select-all.
        this.selectAllView.setSelected(count == this.adapter.getSelectableCount());
        // The more menu only works on a single album, so it is dimmed for multiple selections.
        if (count > 1) {
            this.moreView.setClickable(false);
            this.moreView.setAlpha(0.3f);
            return;
        }
        this.moreView.setClickable(true);
        this.moreView.setAlpha(1.0f);
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        this.refreshLayout.setSelectModel(selectMode);
        ((VideoAlbumActivity) this.activity).setAlbumVisible(selectMode);
        resetCountText();
        // Check marks are redrawn for the new mode.
        this.adapter.refreshCheckState();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        // Subscribes before the base attach, so events posted during attach already reach this
        // page.
        MainThreadDispatcher.getInstance().register(this);
        super.attach(viewGroup);
    }

    @Override
    public void detach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        ArrayList items = new ArrayList();
        items.add(MenuItem2.create(ResourceIds2.select));
        items.add(MenuItem2.createSub(ResourceIds2.display_options));
        items.add(MenuItem2.createSub(ResourceIds2.sort_options));
        items.add(MenuItem2.createSub(ResourceIds2.column_options));
        items.add(MenuItem2.create(ResourceIds2.common_action));
        items.add(MenuItem2.create(ResourceIds2.slideshow));
        items.add(MenuItem2.create(ResourceIds2.common_last_action));
        return items;
    }

    @Override
    public List<MenuItem2> getSelectedItems() {
        return OptionLists.viewOptions(false);
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return OptionLists.columnOptions();
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        // Works on the first selected album only; the more button opens this option list only when
        // a selection exists, and it is unclickable for two or more.
        GroupEntity groupEntity = this.selectionManager.getSelectedGroups().get(0);
        ArrayList items = new ArrayList();
        MenuItem2 renameItem = MenuItem2.create(ResourceIds2.rename);
        // Renaming is disabled for albums that AlbumHelper treats as the default bucket.
        if (AlbumHelper.isDefaultBucket(groupEntity)) {
            renameItem.setEnabled(false);
        }
        items.add(renameItem);
        items.add(MenuItem2.create(ResourceIds2.move_to_album));
        items.add(MenuItem2.create(ResourceIds2.copy_to_album));
        items.add(MenuItem2.create(ResourceIds2.details));
        return items;
    }

    @Override
    protected Object loadInBackground() {
        // Runs off the main thread; applyData passes the returned list straight to the adapter.
        return AlbumHelper.getSortedAlbums();
    }

    @Override
    public boolean onBackPressed() {
        if (!this.selectionManager.isSelectMode()) {
            return false;
        }
        // Back in select mode leaves select mode through onRenamed and is consumed; otherwise the
        // base handles it.
        onRenamed();
        return true;
    }

    @Override
    protected void applyData(Object data) {
        this.adapter.setGroups((List) data);
        this.recyclerView.setEmptyView(this.emptyView);
        ((VideoAlbumActivity) this.activity).setCount(this.adapter.getDataCount());
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout != null) {
            // Ends any running pull-to-refresh once data is applied.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onMenuItemClick(MenuItem2 menuItem, View view) {
        MainThreadDispatcher mainThreadDispatcher;
        Object event;
        List<ImageEntity> images;
        if (menuItem.getId() == ResourceIds2.select) {
            if (!this.adapter.getGroups().isEmpty()) {
                enterSelectMode();
                return;
            }
        } else if (menuItem.getId() == ResourceIds2.slideshow) {
            // The slideshow plays every video from the database, not just the albums shown here.
            List<ImageEntity> videos = ImageDatabaseManager.getInstance().queryVideos();
            if (videos.size() != 0) {
                PhotoPreviewActivity.startSlideShowFrom(this.activity, videos, null);
                return;
            }
        } else {
            if (menuItem.getId() == ResourceIds2.sort_type_1) {
                // Each sort id is written only when it differs from the stored type; an unchanged
                // choice returns without posting anything.
                if (AppPreferences.getInstance().getOtherAlbumSortType() == 1) {
                    return;
                }
                AppPreferences.getInstance().setOtherAlbumSortType(1);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                // This page's onSortTypeChange receives the ThemeBuilder event and reloads the
                // albums in the new order.
                event = ThemeBuilder.create();
            } else if (menuItem.getId() == ResourceIds2.sort_type_2) {
                if (AppPreferences.getInstance().getOtherAlbumSortType() == 2) {
                    return;
                }
                AppPreferences.getInstance().setOtherAlbumSortType(2);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                event = ThemeBuilder.create();
            } else if (menuItem.getId() == ResourceIds2.sort_type_7) {
                if (AppPreferences.getInstance().getOtherAlbumSortType() == 7) {
                    return;
                }
                AppPreferences.getInstance().setOtherAlbumSortType(7);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                event = ThemeBuilder.create();
            } else if (menuItem.getId() == ResourceIds2.sort_type_3) {
                if (AppPreferences.getInstance().getOtherAlbumSortType() == 3) {
                    return;
                }
                AppPreferences.getInstance().setOtherAlbumSortType(3);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                event = ThemeBuilder.create();
            } else if (menuItem.getId() == ResourceIds2.sort_type_4) {
                if (AppPreferences.getInstance().getOtherAlbumSortType() == 4) {
                    return;
                }
                AppPreferences.getInstance().setOtherAlbumSortType(4);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                event = ThemeBuilder.create();
            } else if (menuItem.getId() == ResourceIds2.sort_reverse) {
                // Reverse toggles on every click, with no early return, and always posts a reload.
                AppPreferences.getInstance().toggleOtherAlbumSortReverse();
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                event = ThemeBuilder.create();
            } else if (menuItem.getId() == 2) {
                // Column ids 2, 3 and 4 compare only against DisplayDefaults.sortMode, then store
                // that same number as the album view size.
                if (DisplayDefaults.sortMode == 2) {
                    return;
                }
                AppPreferences.getInstance().setAlbumViewSize(2);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                // AlbumColumnsSelectEvent makes onColumnsChange re-read sortMode, so it relies on
                // setAlbumViewSize having already updated it.
                event = new AlbumColumnsSelectEvent();
            } else if (menuItem.getId() == 3) {
                if (DisplayDefaults.sortMode == 3) {
                    return;
                }
                AppPreferences.getInstance().setAlbumViewSize(3);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                event = new AlbumColumnsSelectEvent();
            } else if (menuItem.getId() != 4) {
                if (menuItem.getId() == ResourceIds2.rename) {
                    // Rename acts on the first selected album.
                    showRenameDialog(this.selectionManager.getSelectedGroups().get(0));
                    return;
                } else if (menuItem.getId() == ResourceIds2.move_to_album) {
                    // Move and copy gather the images of every selected album from the database
                    // before opening the target picker.
                    images = ImageDatabaseManager.getInstance().queryImagesForGroups(this.selectionManager.getSelectedGroups());
                    MoveToAlbumActivity.start(this.activity, images, true);
                    return;
                } else if (menuItem.getId() == ResourceIds2.copy_to_album) {
                    images = ImageDatabaseManager.getInstance().queryImagesForGroups(this.selectionManager.getSelectedGroups());
                    MoveToAlbumActivity.start(this.activity, images, false);
                    return;
                } else if (menuItem.getId() == ResourceIds2.details) {
                    DetailAlbumActivity.start(this.activity, this.selectionManager.getSelectedGroups().get(0), true);
                    return;
                } else {
                    // Unknown ids are ignored without a toast.
                    return;
                }
            } else if (DisplayDefaults.sortMode == 4) {
                return;
            } else {
                AppPreferences.getInstance().setAlbumViewSize(4);
                mainThreadDispatcher = MainThreadDispatcher.getInstance();
                event = new AlbumColumnsSelectEvent();
            }
            // Only sort and column changes reach this post; each branch has chosen the matching
            // event.
            mainThreadDispatcher.post(event);
            return;
        }
        // Reached only by select with no albums or slideshow with no videos.
        ToastUtils.showShort(this.activity, ResourceIds2.nothing_to_show);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != ResourceIds.select_all) {
            if (id != ResourceIds.select_delete) {
                if (id == ResourceIds.select_move) {
                    List<GroupEntity> selectedGroups = this.selectionManager.getSelectedGroups();
                    if (!selectedGroups.isEmpty()) {
                        // Only images of type DisplayDefaults.secondGroup from the selected albums
                        // are moved; onRenamed then leaves select mode.
                        this.activity.moveToGroup(selectedGroups, ImageDatabaseManager.getInstance().queryImagesForGroupsOfType(selectedGroups, DisplayDefaults.secondGroup), new BaseActivity.DoneCallback() {
                            @Override
                            public void onDone() {
                                VideoAlbumPage.this.onRenamed();
                            }
                        });
                        return;
                    }
                } else if (id == ResourceIds.select_more) {
                    if (!this.selectionManager.getSelectedGroups().isEmpty()) {
                        // Opens the option list anchored to the more button; its footer items come
                        // from getFooterItems.
                        new MainOptionList(this.activity, this).show(view);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                List<GroupEntity> selectedGroups = this.selectionManager.getSelectedGroups();
                if (!selectedGroups.isEmpty()) {
                    // Deletes the secondGroup-type images of every selected album, and leaves
                    // select mode only on success.
                    ImageActions.showDeleteDialog(this.activity, ImageDatabaseManager.getInstance().queryImagesForGroupsOfType(selectedGroups, DisplayDefaults.secondGroup), new ImageActions.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                VideoAlbumPage.this.onRenamed();
                            }
                        }
                    });
                    return;
                }
            }
            // Move, delete and more all need at least one selected album; otherwise this toast
            // shows.
            ToastUtils.showShort(this.activity, ResourceIds2.select_album_first);
            return;
        }
        // Select-all toggles from the view's state: ticked clears the selection, unticked selects
        // all.
        setSelectAll(!view.isSelected());
    }

    @Subscribe
    public void onColumnsChange(AlbumColumnsSelectEvent albumEvent) {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        if (gridLayoutManager != null) {
            // Reads the new span count from DisplayDefaults.sortMode, not from the event.
            gridLayoutManager.setSpanCount(DisplayDefaults.sortMode);
        }
    }

    @Subscribe
    public void onDataChange(ImageEntityHolder dataHolder) {
        // Data, private and removal events each reload the album list.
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

    @Subscribe
    public void onSDLogoChange(ViewBuilder sdLogoEvent) {
        AlbumAdapter albumAdapter = this.adapter;
        if (albumAdapter != null) {
            // Only redraws check marks; no data is reloaded.
            albumAdapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onSortTypeChange(ThemeBuilder sortTypeEvent) {
        reload();
    }

    @Override
    public void onRenamed() {
        // Leaves select mode and redraws; also used after back, move and delete, not only after a
        // rename.
        this.selectionManager.setSelectMode(false);
        this.adapter.refreshCheckState();
    }

    public void setSelectAll(boolean selectAll) {
        // Select-all enters select mode first, so it works even when it is clicked outside select
        // mode.
        if (!this.selectionManager.isSelectMode()) {
            this.selectionManager.setSelectMode(true);
        }
        if (!selectAll) {
            this.selectionManager.clearSelection();
        } else {
            // Selects every album the adapter currently holds.
            this.selectionManager.selectAll(this.adapter.getGroups());
        }
        this.adapter.refreshCheckState();
    }
}
