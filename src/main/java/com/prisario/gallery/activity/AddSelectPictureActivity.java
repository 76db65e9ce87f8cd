/*
 * Lets the user pick pictures from outside a target album and move them into it. onContentReady
 * binds the views and calls setupViews, which builds a two-page pager (photos and albums) whose
 * adapters share one ImageSelector, then runs run() in the background and hands its result to
 * showData on the UI thread. loadGroup queries one group's images off the main thread, and
 * showGroups swaps the album page over to them; back press restores the album list. The
 * showingGroups flag and the current page decide which adapter the select-all button and the
 * selection count refer to. The move button passes the selection and the target group to
 * ImageActions.moveImages.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import tool.app.safe.applocker.R;
import app.gallery.adapter.GroupAdapter;
import app.gallery.adapter.GroupPagerAdapter;
import app.gallery.adapter.ImageGroupAdapter;
import app.gallery.album.AlbumHelper;
import app.gallery.album.ImageSelector;
import photo.database.ImageDatabaseManager;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;
import app.executor.BackgroundExecutor;
import app.theme.StateStyle;
import app.theme.ThemeManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.util.library.DensityUtil;
import com.util.library.CollectionUtils;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, selection listener and background task; run() is the initial
 * load that setupViews submits.
 */
public class AddSelectPictureActivity extends BaseGalleryActivity implements View.OnClickListener, ImageSelector.SelectionListener, Runnable {

    private PagerSlidingTabStrip tabStrip;
    private ColorImageView selectButton;
    private GalleryRecyclerView photoList;
    private GalleryRecyclerView groupList;
    private LottieAnimationView loadingView;
    private TextView titleView;
    private MyViewPager viewPager;
    private ImageSelector selectionManager;
    private ImageGroupAdapter photoAdapter;
    private GridLayoutManager photoGridManager;
    private GroupAdapter albumAdapter;
    private LinearLayoutManager albumListManager;
    private GridLayoutManager albumGridManager;
    private ImageView shareButton;
    /**
     * True while the album page shows one group's images through groupAdapter instead of the album
     * list; showGroups sets it and onBackPressed clears it.
     */
    private boolean showingGroups;
    private ImageGroupAdapter groupAdapter;
    private GridLayoutManager groupLayoutManager;
    /**
     * Target album from the intent; its bucket name fills the title, and its bucket id and album
     * path are excluded from what can be picked.
     */
    private GroupEntity groupEntity;
    /**
     * Media type from the intent, defaulting to DisplayDefaults.lastPage; it is passed to every
     * query and to the album adapter.
     */
    private int dataType;
    /**
     * These decorations are kept as fields so the same instances can be removed and re-added when
     * the album page switches between the album list and a group's images.
     */
    private StickyHeaderDecoration stickyDecoration;
    private ItemSpacingDecoration gridSpaceDecoration;
    private ItemSpacingDecoration edgeDecoration;
    /**
     * Written by loadGroup on the UI thread and read by loadAlbumsTask on the background thread.
     */
    private GroupEntity selectedGroup;
    /**
     * Queries the images of selectedGroup for dataType off the main thread, then passes them to
     * showGroups on the UI thread.
     */
    private final Runnable loadAlbumsTask = new Runnable() {
        @Override
        public void run() {
            List<ImageGroupEntity> data = ImageDatabaseManager.getInstance().queryImageGroupsOfType(selectedGroup, dataType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGroups(data);
                }
            });
        }
    };

    /**
     * Must run after onContentReady has bound titleView, viewPager and tabStrip, because it uses
     * all three before starting the load.
     */
    private void setupViews() {
        groupEntity = getIntent().getParcelableExtra("group_entity");
        if (groupEntity != null) {
            titleView.setText(getString(R.string.album_move_to, groupEntity.getBucketName()));
        }
        dataType = getIntent().getIntExtra("data_type", DisplayDefaults.lastPage);
        photoList = new GalleryRecyclerView(this);
        // Kept hidden while the loading animation plays; showData makes it visible once the data
        // has arrived.
        photoList.setVisibility(View.GONE);
        groupList = new GalleryRecyclerView(this);
        List<GalleryRecyclerView> views = new ArrayList<>(2);
        views.add(photoList);
        views.add(groupList);
        List<String> titles = new ArrayList<>(2);

        titles.add(getString(R.string.photos));
        titles.add(getString(R.string.albums));
        GroupPagerAdapter pagerAdapter = new GroupPagerAdapter(views, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The adapter that the title and select button refer to depends on the current page, so
        // each page change recomputes them from the current selection size.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (selectionManager != null && selectionManager.getSelectedImages() != null) {
                    onSelectionCountChange(selectionManager.getSelectedImages().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A single selector is shared by photoAdapter and groupAdapter, so picks made on either
        // page count toward the same move.
        selectionManager = new ImageSelector();
        selectionManager.setSelectionListener(this);
        photoAdapter = new ImageGroupAdapter(this, photoList, selectionManager);

        photoGridManager = new GridLayoutManager(this, DisplayDefaults.groupMode);

        // Header rows take the full row width and images take one span each; for example, with a
        // span count of 4, a header uses 4 spans and each image uses 1.
        photoGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (photoAdapter.isHeaderPosition(position)) {
                    return photoGridManager.getSpanCount();
                }
                return 1;
            }
        });
        photoList.setLayoutManager(photoGridManager);
        photoList.setAdapter(photoAdapter);
        photoList.addItemDecoration(new ItemSpacingDecoration(2));
        photoList.addItemDecoration(new StickyHeaderDecoration(this, photoAdapter));

        albumAdapter = new GroupAdapter(this, dataType);
        albumGridManager = new GridLayoutManager(this, 3);
        albumListManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // The album page starts as a list or a grid depending on the stored view-as-list
        // preference; onBackPressed makes the same choice when it restores this page.
        groupList.setLayoutManager(AppPreferences.getInstance().isViewAsList() ? albumListManager : albumGridManager);
        groupList.setAdapter(albumAdapter);
        groupList.setFastScrollVisibility(false);

        // groupAdapter and groupLayoutManager are only prepared here; showGroups attaches them to
        // groupList later.
        groupAdapter = new ImageGroupAdapter(this, groupList, selectionManager);
        stickyDecoration = new StickyHeaderDecoration(this, groupAdapter);
        gridSpaceDecoration = new ItemSpacingDecoration(2);
        edgeDecoration = new ItemSpacingDecoration(DensityUtil.dpToPx(this, 8.0F));
        groupList.addItemDecoration(edgeDecoration);
        groupLayoutManager = new GridLayoutManager(this, DisplayDefaults.groupMode);
        groupLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (groupAdapter.isHeaderPosition(position)) {
                    return groupLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        BackgroundExecutor.get().execute(this);
    }

    /**
     * The list is hidden while its adapter and layout change, and is shown again in a posted
     * runnable after it has scrolled, so the switch and the jump are not visible to the user.
     */
    private void showGroups(List<ImageGroupEntity> data) {
        showingGroups = true;
        groupList.setVisibility(View.GONE);
        groupAdapter.setData(data);

        // All three decorations are removed before any are added, so repeated calls don't stack
        // duplicates; the album list's edge spacing is replaced by the grid spacing and sticky
        // headers.
        groupList.removeItemDecoration(edgeDecoration);
        groupList.removeItemDecoration(stickyDecoration);
        groupList.removeItemDecoration(gridSpaceDecoration);
        groupList.addItemDecoration(stickyDecoration);
        groupList.addItemDecoration(gridSpaceDecoration);
        groupList.setFastScrollVisibility(true);
        groupList.setLayoutManager(groupLayoutManager);
        groupList.setAdapter(groupAdapter);
        groupList.post(new Runnable() {
            @Override
            public void run() {
                // With hideFolders set, it scrolls to the last item (itemCount minus 1, so
                // position 119 for 120 items); otherwise it scrolls to the top.
                groupList.scrollToPosition(DisplayDefaults.hideFolders ? groupAdapter.getItemCount() - 1 : 0);
                groupList.setVisibility(View.VISIBLE);
            }
        });
        // Now that the album page uses groupAdapter, the title and select-all state are recomputed
        // against it.
        if (selectionManager != null) {
            onSelectionCountChange(selectionManager.getSelectedImages().size());
        }
    }

    /**
     * Fills both pages from the initial load. Both runnables are posted to photoList and run in
     * the order they were posted, so the list scrolls before the loading animation stops and the
     * list appears.
     */
    private void showData(SelectedData selectedData) {

        photoAdapter.setData(selectedData.imageGroups);
        albumAdapter.setGroups(selectedData.albums);
        photoList.post(new Runnable() {
            @Override
            public void run() {
                photoList.scrollToPosition(DisplayDefaults.hideFolders ? photoAdapter.getItemCount() - 1 : 0);
            }
        });
        photoList.post(new Runnable() {
            @Override
            public void run() {
                loadingView.cancelAnimation();
                loadingView.setVisibility(View.GONE);
                photoList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The extra keys must match the ones setupViews reads back.
     */
    public static void start(BaseActivity activity, GroupEntity groupEntity, int type) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("data_type", type);
        activity.startActivity(intent);
    }

    private void updateSelectButton(boolean chosen) {
        selectButton.setSelected(chosen);
    }

    /**
     * Returns at once; the group's images reach the album page later through loadAlbumsTask and
     * showGroups.
     */
    public void loadGroup(GroupEntity group) {
        this.selectedGroup = group;
        BackgroundExecutor.get().execute(loadAlbumsTask);
    }

    @Override
    protected void onContentReady(View contentView, Bundle savedInstanceState) {
        super.onContentReady(contentView, savedInstanceState);
        findViewById(R.id.home_icon).setOnClickListener(this);
        selectButton = findViewById(R.id.home_multi);
        selectButton.setBackgroundView(findViewById(R.id.shadow_layout));
        selectButton.setOnClickListener(this);
        shareButton = findViewById(R.id.home_edit);

        shareButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        tabStrip = findViewById(R.id.tabStrip);

        StateStyle style = ThemeManager.getInstance().getStyle();
        tabStrip.setTabTextColors(style.getAccentColor(), style.getBorderColor());
        tabStrip.setIndicatorColor(style.getAccentColor());

        viewPager = findViewById(R.id.viewPager);
        loadingView = findViewById(R.id.main_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        setupViews();
    }

    /**
     * With nothing picked, the title shows the target album on up to two lines and both action
     * buttons are hidden; otherwise it shows the count on one line.
     */
    @Override
    public void onSelectionCountChange(int count) {
        if (count == 0) {
            titleView.setMaxLines(2);
            titleView.setText(getString(R.string.album_move_to, groupEntity.getBucketName()));
            selectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            titleView.setMaxLines(1);
            titleView.setText(getString(R.string.selected_items, count));
            selectButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }

        boolean chosen;
        if (showingGroups && viewPager.getCurrentItem() == 1) {
            // Inside a group, the button shows as selected only if every image of that group is
            // picked; for example, a group of 30 images with 30 picked counts as selected, but
            // with 29 picked it does not.
            chosen = count >= groupAdapter.getSectionItemCount() && selectionManager.isAllSelected(groupAdapter.getImages());
        } else {
            if (viewPager.getCurrentItem() == 1) {
                // The null check keeps this working while albumAdapter has no image list.
                chosen = albumAdapter.getImages() != null && count >= albumAdapter.getImages().size() && selectionManager.isAllSelected(albumAdapter.getImages());
            } else {
                chosen = count >= photoAdapter.getSectionItemCount() && selectionManager.isAllSelected(photoAdapter.getImages());
            }
        }
        updateSelectButton(chosen);
        photoAdapter.refreshChecks();
        groupAdapter.refreshChecks();
    }

    @Override
    public void onSelectionCleared(boolean allRemoved) {
        titleView.setText(getString(R.string.album_move_to, groupEntity.getBucketName()));
        selectButton.setSelected(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_select_picture;
    }

    /**
     * Inside a group on the album page, back returns to the album list instead of closing the
     * screen. It undoes showGroups: only the edge decoration is kept, fast scroll is hidden, and
     * the preferred layout and album adapter are restored.
     */
    @Override
    public void onBackPressed() {
        if (showingGroups && viewPager.getCurrentItem() == 1) {
            showingGroups = false;
            groupList.removeItemDecoration(stickyDecoration);
            groupList.removeItemDecoration(gridSpaceDecoration);
            groupList.removeItemDecoration(edgeDecoration);
            groupList.addItemDecoration(edgeDecoration);
            groupList.setFastScrollVisibility(false);
            groupList.setLayoutManager(AppPreferences.getInstance().isViewAsList() ? albumListManager : albumGridManager);
            groupList.setAdapter(albumAdapter);
            if (selectionManager != null && selectionManager.getSelectedImages() != null) {
                onSelectionCountChange(selectionManager.getSelectedImages().size());
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_icon) {
            onBackPressed();
        } else if (id == R.id.home_multi) {
            // Inside a group, the button toggles only that group's images, leaving picks made
            // elsewhere in place.
            if (showingGroups && viewPager.getCurrentItem() == 1) {
                selectionManager.setImagesSelected(groupAdapter.getImages(), !selectionManager.isAllSelected(groupAdapter.getImages()));
                groupAdapter.refreshChecks();
                return;
            }

            // On the album page it toggles all images in albumAdapter, and on the photo page it
            // toggles photoAdapter's images; clearSelection drops every pick, including picks made
            // on the other page.
            if (viewPager.getCurrentItem() == 1 && selectionManager.isAllSelected(albumAdapter.getImages())) {
                selectionManager.clearSelection();
            } else {
                if (viewPager.getCurrentItem() == 1 && !selectionManager.isAllSelected(albumAdapter.getImages())) {
                    selectionManager.selectImages(albumAdapter.getImages());
                } else {
                    if (selectionManager.isAllSelected(photoAdapter.getImages())) {
                        selectionManager.clearSelection();
                    } else {
                        selectionManager.selectImages(photoAdapter.getImages());
                    }
                }
            }
            photoAdapter.refreshChecks();
        } else if (id == R.id.home_edit) {
            // If nothing is selected, it shows a toast and moves nothing.
            if (selectionManager.getSelectedImages().isEmpty()) {
                ToastUtils.showShort(this, getString(R.string.select_some_items));
                return;
            }

            ImageActions.moveImages(this, selectionManager.getSelectedImages(), groupEntity);
        }
    }

    @Override
    public void onSelectionRefresh() {
        photoAdapter.refreshChecks();
        groupAdapter.refreshChecks();
    }

    /**
     * Runs on the background executor. It collects images outside the target bucket and the albums
     * except locations, drops the album with id 3 when dataType equals
     * DisplayDefaults.secondGroup, and removes the target album itself.
     */
    @Override
    public void run() {
        final SelectedData selectedData = new SelectedData();
        selectedData.imageGroups = ImageDatabaseManager.getInstance().queryImagesExcludingBucket(groupEntity.getBucketId(), dataType);
        selectedData.albums = AlbumHelper.getAlbumsExceptLocations(this, dataType);
        CollectionUtils.removeIf(selectedData.albums, new CollectionUtils.Predicate<GroupEntity>() {
            @Override
            public boolean test(GroupEntity groupEntity) {
                return dataType == DisplayDefaults.secondGroup && groupEntity.getId() == 3;
            }
        });

        // Only the first album whose path matches the target is removed, because the loop breaks
        // at the first match.
        int removeIndex = -1;
        for (int i = 0; i < selectedData.albums.size(); i++) {
            if (selectedData.albums.get(i).getAlbumPath().equals(groupEntity.getAlbumPath())) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            selectedData.albums.remove(removeIndex);
        }
        // The adapters and views are updated only on the UI thread, so the results are posted
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showData(selectedData);
            }
        });
    }

    /**
     * Holds the results that run() passes to showData.
     */
    static class SelectedData {
        List<ImageGroupEntity> imageGroups;
        List<GroupEntity> albums;
    }
}
