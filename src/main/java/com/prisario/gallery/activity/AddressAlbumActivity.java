package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.adapter.AlbumGroupAdapter;
import app.gallery.album.GroupListModel;
import photo.database.ImageCursorReader;
import photo.database.ImageDatabaseManager;
import gallery.holder.DataChangeEvent;
import gallery.holder.ImageEntityHolder;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.MainOptionList;
import app.menu.MenuItem2;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ViewHelper;
import app.executor.BackgroundExecutor;
import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.util.library.ActivityStack;
import com.util.library.AndroidUtil;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressAlbumActivity extends BaseGalleryActivity implements ActionPopup.ItemMenuListener, View.OnClickListener, Runnable, GroupListModel.Listener {

    private ViewFlipper viewFlipper;
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private ImageView searchButton;

    private ColorImageView selectAllView;
    private TextView selectedCountView;
    private ImageView actionButton;

    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;

    private AlbumGroupAdapter adapter;

    // Grid columns depend on screen size and orientation
    private int getSpanCount() {
        if (DisplayUtil.isTablet(this)) {
            return DisplayUtil.isLandscape(this) ? 3 : 2;
        } else {
            return DisplayUtil.isLandscape(this) ? 2 : 1;
        }
    }

    @Override
    protected void onContentReady(View view, Bundle savedInstanceState) {
        super.onContentReady(view, savedInstanceState);
        viewFlipper = findViewById(ResourceIds.view_flipper);
        backButton = findViewById(ResourceIds.btn_back);
        ((TextView) findViewById(ResourceIds.title_text)).setText(getString(ResourceIds2.address_album));
        titleView = findViewById(ResourceIds.subtitle_text);
        moreButton = findViewById(ResourceIds.btn_more);
        searchButton = findViewById(ResourceIds.btn_search);

        selectAllView = findViewById(ResourceIds.select_all);
        selectAllView.setBackgroundView(findViewById(ResourceIds.select_all_background));

        selectedCountView = findViewById(ResourceIds.select_count_text);
        findViewById(ResourceIds.select_secondary_action).setVisibility(View.GONE);
        findViewById(ResourceIds.select_add).setOnClickListener(this);
        actionButton = findViewById(ResourceIds.select_option);

        refreshLayout = findViewById(ResourceIds.refresh_layout);
        recyclerView = findViewById(ResourceIds.recycler_view);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(false);
        int padding = DensityUtil.dpToPx(this, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(4));
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        emptyView = findViewById(ResourceIds.empty_view);
        ViewHelper.setupEmptyView(emptyView, new GroupEntity(6, getString(ResourceIds2.address_album)));
        adapter = new AlbumGroupAdapter(this);
        // Stable ids let the grid keep item views and animations when the list is replaced on each
        // reload.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // The activity is notified of selection changes through the listener callbacks below. It
        // registers before the first load is queued so no early selection change is missed.
        adapter.getGroupListModel().addListener(this);
        // The first load runs off the UI thread through this activity's run().
        BackgroundExecutor.getInstance().execute(this);
        bindClickListeners();
    }

    /**
     * Handling configuration changes here lets the grid keep its state. getSpanCount then depends
     * on the current orientation.
     */
    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_address_album;
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    private void showGroups(final List<GroupEntity> groups) {
        adapter.setGroups(groups);
        // The empty view is attached only after the first result arrives, so it does not flash
        // while loading.
        recyclerView.setEmptyView(emptyView);
        titleView.setText(getString(ResourceIds2.address_count, groups.size()));
        // Ends the pull-to-refresh indicator. The null check allows a call before the layout is
        // bound.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(ResourceIds2.select));
        list.add(MenuItem2.create(ResourceIds2.slideshow));
        list.add(MenuItem2.create(ResourceIds2.feedback));
        return list;
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        List<MenuItem2> footerItems = new ArrayList<>();
        footerItems.add(MenuItem2.create(ResourceIds2.album_details));
        return footerItems;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {
        if (item.getTextId() == ResourceIds2.select) {
            // Selecting with no groups, or a slideshow with no images, falls through to the
            // no-photos toast after the if/else chain. The feedback and footer items return before
            // reaching it.
            if (!adapter.getGroups().isEmpty()) {
                adapter.enterSelectMode();
                return;
            }
        } else if (item.getTextId() == ResourceIds2.slideshow) {
            List<ImageEntity> tempList = ImageDatabaseManager.getInstance().queryImagesWithAddress();
            if (tempList.size() != 0) {
                // The hideFolders setting also reverses the slideshow order of the queried images.
                if (DisplayDefaults.hideFolders) {
                    Collections.reverse(tempList);
                }
                PhotoPreviewActivity.startSlideShowFrom(this, tempList, null);
                return;
            }
        } else if (item.getTextId() == ResourceIds2.feedback) {
            ContextHelper.openFeedback(this);
            return;
        } else {
            if (item.getTextId() == ResourceIds2.album_details) {
                // Assumes at least one group is selected; get(0) throws if the selection is empty.
                // The select-option button guards this by refusing to open the option list when
                // nothing is selected.
                DetailAlbumActivity.start(this, adapter.getGroupListModel().getSelectedGroups().get(0), false);
            }
            return;
        }
        ToastUtils.showToast(this, ResourceIds2.no_photos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            ImageCursorReader.getInstance().reload();
        }
    }

    /**
     * Any image data change queues a full reload of the address albums on the background executor,
     * so repeated events each run a new query.
     */
    @Subscribe
    public void onDataChange(ImageEntityHolder holder) {
        BackgroundExecutor.getInstance().execute(this);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        BackgroundExecutor.getInstance().execute(this);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves select mode while it is active and does not close the screen.
        if (adapter.getGroupListModel().isSelectMode()) {
            adapter.exitSelectMode();
            return;
        }
        // Relaunch the app's launcher activity when this is the last one on the stack
        if (ActivityStack.getInstance().getActivityCount() <= 1) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        ActionPopup popop = null;
        int id = v.getId();
        if (id == ResourceIds.btn_more) {
            popop = new AlbumMenu(this, this);
        } else if (id == ResourceIds.btn_search) {
            requestCameraPermission();
        } else if (id == ResourceIds.btn_back) {
            onBackPressed();
        } else if (id == ResourceIds.select_all) {
            // The select-all view's current selected state decides the direction. A checked view
            // clears the selection, and an unchecked one selects everything.
            adapter.selectAll(!v.isSelected());
        } else if (id == ResourceIds.select_add) {
            List<GroupEntity> groups = adapter.getGroupListModel().getSelectedGroups();
            // Adding to an album needs at least one selected group. The images of all selected
            // addresses are queried here, on the calling thread, before the add.
            if (!groups.isEmpty()) {
                addToGroup(groups, ImageDatabaseManager.getInstance().queryImagesByAddresses(groups), new BaseActivity.DoneCallback() {
                    @Override
                    public void onDone() {
                        adapter.exitSelectMode();
                    }
                });
            } else {
                ToastUtils.showToast(this, ResourceIds2.nothing_selected);
            }
        } else if (id == ResourceIds.select_option) {
            if (adapter.getGroupListModel().getSelectedGroups().isEmpty()) {
                ToastUtils.showToast(this, ResourceIds2.nothing_selected);
                return;
            }
            popop = new MainOptionList(this, this);
        }
        if (popop != null) {
            popop.show(v);
        }
    }

    @Override
    public void onSelectCountChanged(int selectCount) {
        selectedCountView.setText(getString(ResourceIds2.selected_count, selectCount));
        // Select-all shows as checked only when every selectable group is selected. When both
        // counts are 0 it also shows as checked.
        selectAllView.setSelected(selectCount == adapter.getSelectableCount());
        // Album details act on a single group, so the action button is dimmed and disabled once
        // more than one group is selected. At 0 or 1 selected it stays enabled.
        if (selectCount > 1) {
            actionButton.setAlpha(0.3f);
            actionButton.setEnabled(false);
        } else {
            actionButton.setAlpha(1f);
            actionButton.setEnabled(true);
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectModel) {
        refreshLayout.setSelectModel(selectModel);
        if (selectModel) {
            // Child 1 of the flipper is the selection toolbar and child 0 is the normal title bar.
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        // Entering or leaving select mode resets the counter, the select-all state and the action
        // button, because no selection carries over between modes.
        selectedCountView.setText(getString(ResourceIds2.selected_count, 0));
        selectAllView.setSelected(false);
        actionButton.setAlpha(1f);
        actionButton.setEnabled(true);
    }

    // Loads the address albums off the UI thread, then shows them on it
    @Override
    public void run() {
        final List<GroupEntity> groups = ImageDatabaseManager.getInstance().queryAddressAlbums();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGroups(groups);
            }
        });
    }

    public static void start(Context context) {
        AndroidUtil.start(context, AddressAlbumActivity.class);
    }
}
