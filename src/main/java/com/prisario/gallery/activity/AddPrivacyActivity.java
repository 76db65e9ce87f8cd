package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.LayoutIds;
import app.gallery.main.StringIds;
import app.gallery.main.ViewIds;
import app.gallery.adapter.GroupAdapter;
import app.gallery.adapter.GroupPagerAdapter;
import app.gallery.adapter.ImageGroupAdapter;
import app.gallery.album.AlbumHelper;
import app.gallery.album.ImageSelector;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.executor.BackgroundExecutor;
import photo.database.ImageDatabaseManager;
import gallery.holder.CancelLockEvent;
import gallery.holder.LockPrivateEvent;
import app.theme.StateStyle;
import app.theme.ThemeManager;
import app.event.bus.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.util.library.DensityUtil;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking images to hide in the privacy area or add to an album. Its two pages are a
 * flat image list and an album list, and the album page can open one album in place. Its own run()
 * does the first load on a background thread.
 */
public class AddPrivacyActivity extends BasePrivacyActivity implements View.OnClickListener, ImageSelector.SelectionListener, Runnable {
    private ImageView doneButton;
    private ColorImageView confirmButton;
    private TextView titleView;
    private int albumId;
    private String albumName;
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    private LottieAnimationView loadingView;
    private GalleryRecyclerView imageList;
    private GalleryRecyclerView groupList;
    private ItemSpacingDecoration spacingDecoration;
    private ItemSpacingDecoration groupSpacingDecoration;
    private StickyHeaderDecoration imageDecoration;
    private GridLayoutManager imageGridLayoutManager;
    private LinearLayoutManager groupLinearLayoutManager;
    private GridLayoutManager groupGridLayoutManager;
    private GridLayoutManager imageGroupGridLayoutManager;
    private boolean showingGroups;
    private ImageSelector selectionManager;
    private ImageGroupAdapter imageAdapter;
    private GroupAdapter groupAdapter;
    private ImageGroupAdapter imageGroupAdapter;
    private GroupEntity selectedGroup;

    /**
     * Holds both first-load query results so they can go to the UI thread in one hop.
     */
    static class LoadedData {
        List<ImageGroupEntity> imageGroups;
        List<GroupEntity> groupEntities;
    }

    /**
     * Returns without opening the screen when requestStoragePermission reports it had to ask for
     * permission. The caller must start it again once access is granted.
     */
    public static void start(BaseActivity activity, int albumId, String albumName) {
        if (BaseGalleryActivity.requestStoragePermission(activity)) {
            return;
        }
        Intent intent = new Intent(activity, AddPrivacyActivity.class);
        intent.putExtra("key_album_id", albumId);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    /**
     * An album id of -1 means no specific album; the same -1 is the default read back in
     * setupViews.
     */
    public static void startByAlbumName(BaseActivity activity, String albumName) {
        start(activity, -1, albumName);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.ui_add_privacy;
    }

    @Override
    protected void onContentReady(View root, Bundle savedInstanceState) {
        super.onContentReady(root, savedInstanceState);

        findViewById(ViewIds.iv_back).setOnClickListener(this);
        confirmButton = findViewById(ViewIds.tv_select_all);
        confirmButton.setBackgroundView(findViewById(ViewIds.add_select_all_area));
        confirmButton.setOnClickListener(this);
        doneButton = findViewById(ViewIds.tv_done);
        doneButton.setOnClickListener(this);
        titleView = findViewById(ViewIds.tv_title);
        tabStrip = findViewById(ViewIds.pager_tab);
        StateStyle state = ThemeManager.getInstance().getStyle();
        tabStrip.setTabTextColors(state.getAccentColor(), state.getBorderColor());
        tabStrip.setIndicatorColor(state.getAccentColor());
        viewPager = findViewById(ViewIds.pager);
        loadingView = findViewById(ViewIds.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.r();
        setupViews();
    }

    private void setupViews() {
        // -1 when the extra is absent, matching startByAlbumName.
        albumId = getIntent().getIntExtra("key_album_id", -1);
        albumName = getIntent().getStringExtra("key_album");
        // With no album name the title counts selected images, starting at 0. Otherwise it names
        // the target album.
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(StringIds.title_selected_count, 0));
        } else {
            titleView.setText(getString(StringIds.title_add_to_album, albumName));
        }

        imageList = new GalleryRecyclerView(this);
        // Stays hidden behind the loading animation until the first load finishes.
        imageList.setVisibility(View.GONE);
        groupList = new GalleryRecyclerView(this);
        List<GalleryRecyclerView> views = new ArrayList<>(2);
        views.add(imageList);
        views.add(groupList);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(StringIds.tab_photos));
        titles.add(getString(StringIds.tab_albums));
        GroupPagerAdapter pagerAdapter = new GroupPagerAdapter(views, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        viewPager.c(new ViewPager.i() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The select-all state depends on which page is showing, so it is recomputed
                // whenever the page changes.
                if (selectionManager != null && selectionManager.getSelectedImages() != null) {
                    onSelectedCountChanged(selectionManager.getSelectedImages().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        selectionManager = new ImageSelector();
        selectionManager.setSelectionListener(this);
        imageAdapter = new ImageGroupAdapter(this, imageList, selectionManager);
        imageGridLayoutManager = new GridLayoutManager(this, DisplayDefaults.groupMode);
        // Section headers span the full row
        imageGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes every column of the row, so a grid of 4 spans 4 for it and 1 for
                // each image.
                return imageAdapter.isHeaderPosition(position) ? imageGridLayoutManager.k() : 1;
            }
        });
        imageList.setLayoutManager(imageGridLayoutManager);
        imageList.setAdapter(imageAdapter);
        imageList.addItemDecoration(new StickyHeaderDecoration(this, imageAdapter));
        imageList.addItemDecoration(new ItemSpacingDecoration(2));

        groupAdapter = new GroupAdapter(this, DisplayDefaults.lastPage);
        groupGridLayoutManager = new GridLayoutManager(this, 3);
        groupLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupList.setLayoutManager(AppPreferences.getInstance().isViewAsList() ? groupLinearLayoutManager : groupGridLayoutManager);
        groupList.setAdapter(groupAdapter);
        groupList.setFastScrollVisibility(false);
        imageGroupAdapter = new ImageGroupAdapter(this, groupList, selectionManager);
        // These two decorations and the grid below are built up front but only attached to the
        // album page when an album is opened.
        imageDecoration = new StickyHeaderDecoration(this, imageGroupAdapter);
        spacingDecoration = new ItemSpacingDecoration(2);
        groupSpacingDecoration = new ItemSpacingDecoration(DensityUtil.dp2px(this, 8.0f));
        groupList.addItemDecoration(groupSpacingDecoration);
        imageGroupGridLayoutManager = new GridLayoutManager(this, DisplayDefaults.groupMode);
        imageGroupGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return imageGroupAdapter.isHeaderPosition(position) ? imageGroupGridLayoutManager.k() : 1;
            }
        });
        // Queries run off the UI thread through this class's run(); the results come back through
        // runOnUiThread.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.iv_back) {
            onBackPressed();
        } else if (id == ViewIds.tv_select_all) {
            // Inside an opened album, select-all toggles only that album's images and returns
            // early. The checks on the flat image list are then left unrefreshed.
            if (showingGroups && viewPager.getCurrentItem() == 1) {
                selectionManager.setSelected(imageGroupAdapter.getImages(), !selectionManager.isAllSelected(imageGroupAdapter.getImages()));
                imageGroupAdapter.refreshChecks();
                return;
            }
            // On the album page, a full selection is cleared entirely, not just the album images.
            // This also drops images picked on the other page.
            if (viewPager.getCurrentItem() == 1 && selectionManager.isAllSelected(groupAdapter.getImages())) {
                selectionManager.clearSelection();
            } else if (viewPager.getCurrentItem() == 1 && !selectionManager.isAllSelected(groupAdapter.getImages())) {
                selectionManager.selectImages(groupAdapter.getImages());
            } else if (selectionManager.isAllSelected(imageAdapter.getImages())) {
                selectionManager.clearSelection();
            } else {
                selectionManager.selectImages(imageAdapter.getImages());
            }
            imageAdapter.refreshChecks();
        } else if (id == ViewIds.tv_done) {
            // Nothing happens on an empty selection beyond a toast.
            if (selectionManager.getSelectedImages().isEmpty()) {
                ToastUtils.showShort(this, getString(StringIds.toast_nothing_selected));
                return;
            }
            // An album id of 100, or no album name, sends the images to the opening path. Any
            // other named album goes to unlockGroup with that name.
            if (TextUtils.isEmpty(albumName) || albumId == 100) {
                openImagesOnStart(selectionManager.getSelectedImages(), albumId == 100, this::finishLater);
            } else {
                unlockGroup(albumName, selectionManager.getSelectedImages(), true, this::finishSoon);
            }
        }
    }

    private void finishLater() {
        // Waits 100 ms before finishing so the completion callback returns before the activity
        // closes.
        doneButton.postDelayed(this::finish, 100);
    }

    private void finishSoon() {
        doneButton.postDelayed(this::finish, 100);
    }

    private void scrollGroupsToEnd() {
        // With hideFolders set, the list jumps to the last item, otherwise to the first. On an
        // empty adapter the target becomes -1.
        groupList.scrollToPosition(DisplayDefaults.hideFolders ? imageGroupAdapter.getItemCount() - 1 : 0);
        // The list is shown again here after showGroupData hid it while swapping adapters, so the
        // swap is not seen mid-layout.
        groupList.setVisibility(View.VISIBLE);
    }

    private void scrollImagesToEnd() {
        imageList.scrollToPosition(DisplayDefaults.hideFolders ? imageAdapter.getItemCount() - 1 : 0);
    }

    private void hideLoadingShowImages() {
        loadingView.q();
        loadingView.setVisibility(View.GONE);
        imageList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // With nothing selected, both action buttons hide and the title returns to its initial
        // text.
        if (count == 0) {
            if (TextUtils.isEmpty(albumName)) {
                titleView.setText(getString(StringIds.title_selected_count, count));
            } else {
                titleView.setText(getString(StringIds.title_add_to_album, albumName));
            }
            confirmButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(StringIds.title_selected_count, count));
            confirmButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        }
        boolean isSelectAll = false;
        if (showingGroups && viewPager.getCurrentItem() == 1) {
            // The count check is a cheap first filter. isAllSelected decides whether every image
            // on the current page is selected.
            isSelectAll = count >= imageGroupAdapter.getSectionItemCount() && selectionManager.isAllSelected(imageGroupAdapter.getImages());
        } else if (viewPager.getCurrentItem() == 1) {
            // The album list may have no images loaded yet, so null is treated as not all
            // selected.
            isSelectAll = groupAdapter.getImages() != null && count >= groupAdapter.getImages().size() && selectionManager.isAllSelected(groupAdapter.getImages());
        } else {
            isSelectAll = count >= imageAdapter.getSectionItemCount() && selectionManager.isAllSelected(imageAdapter.getImages());
        }
        setConfirmSelected(isSelectAll);
        // Both image adapters are refreshed, because one selection is shared by both pages.
        imageAdapter.refreshChecks();
        imageGroupAdapter.refreshChecks();
    }

    private void setConfirmSelected(boolean isSelected) {
        confirmButton.setSelected(isSelected);
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(StringIds.title_selected_count, 0));
        } else {
            titleView.setText(getString(StringIds.title_add_to_album, albumName));
        }
        confirmButton.setSelected(false);
    }

    public void selectGroup(GroupEntity entity) {
        selectedGroup = entity;
        // The album query runs on the background executor; loadRunnable reads selectedGroup when
        // it runs.
        BackgroundExecutor.getExecutor().execute(loadRunnable);
    }

    /**
     * Reads selectedGroup off the UI thread. A quick second selectGroup call can change which
     * group gets loaded.
     */
    private final Runnable loadRunnable = new Runnable() {
        private void showGroups(List<ImageGroupEntity> groups) {
            showGroupData(groups);
        }

        @Override
        public void run() {
            final List<ImageGroupEntity> result = ImageDatabaseManager.getInstance().queryImageGroups(selectedGroup);
            runOnUiThread(() -> showGroups(result));
        }
    };

    // Switches the second page from the album list to the images of the opened album
    private void showGroupData(List<ImageGroupEntity> imageGroupEntities) {
        showingGroups = true;
        groupList.setVisibility(View.GONE);
        imageGroupAdapter.setData(imageGroupEntities);
        // Removing all three decorations before re-adding stops them stacking when the page is
        // opened more than once.
        groupList.removeItemDecoration(groupSpacingDecoration);
        groupList.removeItemDecoration(imageDecoration);
        groupList.removeItemDecoration(spacingDecoration);
        groupList.addItemDecoration(imageDecoration);
        groupList.addItemDecoration(spacingDecoration);
        groupList.setFastScrollVisibility(true);
        groupList.setLayoutManager(imageGroupGridLayoutManager);
        groupList.setAdapter(imageGroupAdapter);
        groupList.post(this::scrollGroupsToEnd);
        // Updates the title and select-all state for the newly shown album.
        if (selectionManager != null) {
            onSelectedCountChanged(selectionManager.getSelectedImages().size());
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        showPrivacyIfNeeded();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onDataChanged() {
        imageAdapter.refreshChecks();
        imageGroupAdapter.refreshChecks();
    }

    @Override
    public void onBackPressed() {
        // Inside an opened album: go back to the album list instead of leaving
        if (showingGroups && viewPager.getCurrentItem() == 1) {
            showingGroups = false;
            // Removes every decoration before re-adding the album spacing, so none are doubled.
            groupList.removeItemDecoration(imageDecoration);
            groupList.removeItemDecoration(spacingDecoration);
            groupList.removeItemDecoration(groupSpacingDecoration);
            groupList.addItemDecoration(groupSpacingDecoration);
            groupList.setFastScrollVisibility(false);
            // The album list layout follows the list-or-grid preference again, as in setupViews.
            groupList.setLayoutManager(AppPreferences.getInstance().isViewAsList() ? groupLinearLayoutManager : groupGridLayoutManager);
            groupList.setAdapter(groupAdapter);
            if (selectionManager != null && selectionManager.getSelectedImages() != null) {
                onSelectedCountChanged(selectionManager.getSelectedImages().size());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void run() {
        LoadedData result = new LoadedData();
        // Runs on the executor thread. Bucket 0 is excluded from the image query.
        result.imageGroups = ImageDatabaseManager.getInstance().queryImagesExcludingBucket(0, DisplayDefaults.lastPage);
        result.groupEntities = AlbumHelper.getAlbumsExceptLocations(this, DisplayDefaults.lastPage);
        runOnUiThread(() -> showLoadedData(result));
    }

    private void showLoadedData(LoadedData data) {
        applyLoadedData(data);
    }

    private void applyLoadedData(LoadedData data) {
        imageAdapter.setData(data.imageGroups);
        groupAdapter.setGroups(data.groupEntities);
        // Both posts queue behind the layout pass started by setData. Scrolling is posted first,
        // so the list is positioned before it is made visible.
        imageList.post(this::scrollImagesToEnd);
        imageList.post(this::hideLoadingShowImages);
    }
}
