/*
 * Shows the images of one album in a swappable page, either a date-grouped page or a plain image
 * page chosen by the stored timeline preference, and drives its title bar, selection bar and popup
 * menus. The album arrives as a parcelable extra or, for launcher shortcuts, is parsed from a
 * string extra in handleRestore and onNewIntent, which may instead hand off to another activity.
 * onContentReady binds the views and then builds the first page through switchAdapter, which every
 * later page change also goes through. The page reports back through onSelectModeChange and
 * onSelectionCountChange, and the allSelected flag recorded there decides whether favorite actions
 * add or remove. Menu choices write preferences and post events on MainThreadDispatcher for the
 * pages to react to.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.core.gallery.ColorIds;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.dialog.InputDialog;
import app.gallery.album.AlbumHelper;
import photo.database.ImageCursorReader;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.DateViewChangeEvent;
import gallery.holder.ExitAlbumEvent;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.ToolBuilder;
import app.album.view.AbstractGroupPage;
import app.album.view.AlbumDatePage;
import app.album.view.AlbumImagePage;
import app.album.view.BasePage;
import app.intent.shortcut.ShortcutIntents;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.ImageMenuPopup;
import app.menu.MainOptionList;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;
import app.gallery.storage.MediaUris;
import app.gallery.storage.ViewHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.util.library.ActivityStack;
import com.util.library.AndroidUtil;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

import app.event.bus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as click listener for its header views and as the item listener for every ActionPopup
 * it opens, which is why every popup here is built with this activity passed in twice.
 */
public class AlbumImageActivity extends BaseGalleryActivity implements View.OnClickListener, ActionPopup.ItemMenuListener {
    /**
     * Album being shown; replaced from a shortcut string in handleRestore and onNewIntent, and
     * renamed in place by onRenamed.
     */
    private GroupEntity group;
    /**
     * Passed unchanged to every page built in switchAdapter and to AddSelectPictureActivity;
     * defaults to DisplayDefaults.lastPage when the intent lacks it.
     */
    private int dataType;
    private ViewFlipper viewFlipper;
    /**
     * Current page; only switchAdapter assigns it, detaching the previous one first. Many handlers
     * use it without a null check, so they rely on onContentReady having run switchAdapter.
     */
    private AbstractGroupPage adapter;
    /**
     * True only when the album came from a launcher shortcut; exitIfNotExternal then leaves the
     * activity open, and a later non-shortcut intent clears it.
     */
    private boolean fromExternal;
    private ImageView backView, menuView, editView;
    private TextView titleView, subtitleView, deleteView, favoriteView, shareView, selectedCountView;
    private ColorImageView selectAllView;
    private ImageView optionView;
    /**
     * Last popup opened, kept so switchAdapter can dismiss it when the page is replaced.
     */
    private ActionPopup popupMenu;
    /**
     * Holds the selector's isAllFavorite result rather than a select-all state: true turns
     * favorite actions into removal, false into adding.
     */
    private boolean allSelected;
    /**
     * Parent into which each page attaches its views.
     */
    private ViewGroup adapterContainer;

    /**
     * Opens the album with the data type last stored in DisplayDefaults.lastPage.
     */
    public static void start(Context context, GroupEntity group) {
        startWithDataType(context, group, DisplayDefaults.lastPage);
    }

    /**
     * Group and type travel as extras under the keys that handleRestore reads back.
     */
    public static void startWithDataType(Context context, GroupEntity group, int dataType) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 2 and 3 leave select mode regardless of result and then reload the image
        // cursor; code 1 only reloads; codes 6, 7 and 8 leave select mode on RESULT_OK without
        // reloading; every other code does nothing. For example code 7 with RESULT_CANCELED
        // reaches the return with no effect.
        if(requestCode != 3 && requestCode != 2) {
            if(requestCode != 1) {
                if(resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
                    this.adapter.onExitEdit();
                }
                return;
            }
        }else {
            this.adapter.onExitEdit();
        }
        ImageCursorReader.getInstance().reload();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, so a second press is needed to close the album.
        if(this.adapter.getSelector().isSelectMode()) {
            this.adapter.onExitEdit();
            return;
        }
        // With other activities in the stack this one just ends; as the only activity, the app's
        // launch activity is started first so the user lands back in the app, and any exception
        // from starting it is printed and ignored.
        if(ActivityStack.getInstance().getActivityCount() > 1) {
            AndroidUtil.end(this);
            return;
        }
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }catch(Exception e) {
            e.printStackTrace();
        }
        AndroidUtil.end(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_album_image;
    }

    @Override
    protected void onContentReady(View paramView, Bundle paramBundle) {
        super.onContentReady(paramView, paramBundle);
        // Views are bound only after super, and the title takes the bucket name set by
        // handleRestore, so group must already be non-null here.
        viewFlipper = findViewById(ResourceIds.view_flipper);
        this.backView = findViewById(ResourceIds.back_view);
        TextView tv = findViewById(ResourceIds.title_view);
        this.titleView = tv;
        tv.setText(this.group.getBucketName());
        this.subtitleView = findViewById(ResourceIds.subtitle_view);
        this.menuView = findViewById(ResourceIds.menu_view);
        this.editView = findViewById(ResourceIds.edit_view);
        this.selectAllView = findViewById(ResourceIds.select_all_view);
        this.selectAllView.setBackgroundView(findViewById(ResourceIds.select_all_layout));
        this.selectedCountView = findViewById(ResourceIds.selected_count_view);
        this.deleteView = findViewById(ResourceIds.delete_view);
        this.favoriteView = findViewById(ResourceIds.favorite_view);
        this.shareView = findViewById(ResourceIds.share_view);
        this.optionView = findViewById(ResourceIds.option_view);
        // For group id 2 the bottom bar swaps delete for favorite; getFooterItems in turn offers
        // delete in the favorite slot for that id.
        if(this.group.getId() == 2) {
            this.deleteView.setVisibility(View.GONE);
            this.favoriteView.setVisibility(View.VISIBLE);
        }
        bindClickListeners();
        // The container must be found before switchAdapter, which attaches the first page into it.
        this.adapterContainer = findViewById(ResourceIds.adapter_container);
        switchAdapter(AppPreferences.getInstance().isAlbumImageTimeline());
    }

    @Override
    protected boolean shouldUseSharedElements() {
        return true;
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    @Override
    public void onSharedElementReady(ImageEntity paramImageEntity) {
        BasePage basePage = this.adapter;
        if(basePage != null) {
            // Records the entity's index in the current page on the base class's mode field,
            // leaving it unchanged if no page exists yet.
            super.mode = basePage.positionOf(paramImageEntity);
        }
    }

    public void onSelectionCountChange(int itemCount) {
        // Select-all is shown checked only when every image of the page is selected: 5 of 5 checks
        // it, 4 of 5 clears it. Each count change also refreshes allSelected from the selector.
        this.selectedCountView.setText(getString(ResourceIds2.selected_items_count, itemCount));
        setSelectAllState(itemCount == this.adapter.getImages().size());
        this.allSelected = this.adapter.getSelector().isAllFavorite();
    }

    public void onSelectModeChange(boolean selectMode) {
        // Child 1 of the flipper is the selection bar and child 0 the title bar. The selection
        // header is reset on every switch, since no selection carries over between modes.
        viewFlipper.setDisplayedChild(selectMode ? 1 : 0);
        resetSelectionTitle();
    }

    /**
     * Every header and selection-bar view routes to onClick, which tells them apart by id.
     */
    private void bindClickListeners() {
        this.backView.setOnClickListener(this);
        this.menuView.setOnClickListener(this);
        this.editView.setOnClickListener(this);
        this.optionView.setOnClickListener(this);
        this.selectAllView.setOnClickListener(this);
        this.favoriteView.setOnClickListener(this);
        this.deleteView.setOnClickListener(this);
        this.shareView.setOnClickListener(this);
    }

    private void setSelectAllState(boolean isAllSelected) {
        this.selectAllView.setSelected(isAllSelected);
    }

    /**
     * Shows a count of zero and an unchecked select-all without consulting the page.
     */
    private void resetSelectionTitle() {
        this.selectedCountView.setText(getString(ResourceIds2.selected_items_count, 0));
        this.selectAllView.setSelected(false);
    }

    /**
     * Finishes unless the album was opened from a shortcut, in which case the activity stays.
     */
    public void exitIfNotExternal() {
        if(!this.fromExternal) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps inside the ViewHelper rapid-click window are dropped before any branch
        // runs.
        if(ViewHelper.isRapidClick()) {
            return;
        }
        int viewId = view.getId();
        if(viewId == ResourceIds.menu_view) {
            // Stored so a later switchAdapter can dismiss it.
            ActionPopup albumMenu = new AlbumMenu(this, this);
            this.popupMenu = albumMenu;
            albumMenu.show(view);
        }else if(viewId == ResourceIds.edit_view) {
            // The edit button only requests camera permission here.
            requestCameraPermission();
            return;
        }else if(viewId == ResourceIds.back_view) {
            onBackPressed();
        }else if(viewId == ResourceIds.select_all_view) {
            // Passes the inverse of the button's current checked state, so a checked select-all
            // clears the selection and an unchecked one selects everything; the page then reports
            // back through onSelectionCountChange.
            this.adapter.setAllSelected(!view.isSelected());
        }else if(viewId == ResourceIds.favorite_view) {
            List<ImageEntity> selectedImages = this.adapter.getSelectedImages();
            // Each selection action first rejects an empty selection with a toast whose text
            // depends on whether the group id is 3.
            if(selectedImages.isEmpty()) {
                ToastUtils.showShort(this, this.group.getId() == 3 ? ResourceIds2.hide_empty : ResourceIds2.selected_items_empty);
                return;
            }
            // With allSelected true the selected images lose favorite status, otherwise they gain
            // it; select mode ends only when setFavorite returns true.
            if(ImageActions.setFavorite(this, selectedImages, !this.allSelected)) {
                this.adapter.onExitEdit();
            }
        }else if(viewId == ResourceIds.delete_view) {
            List<ImageEntity> selectedImages = this.adapter.getSelectedImages();
            if(selectedImages.isEmpty()) {
                ToastUtils.showShort(this, this.group.getId() == 3 ? ResourceIds2.hide_empty : ResourceIds2.selected_items_empty);
                return;
            }
            // Select mode ends only if the dialog callback reports a change, so cancelling keeps
            // the selection.
            ImageActions.showDeleteDialog(this, selectedImages, doChange -> {
                if(doChange) {
                    this.adapter.onExitEdit();
                }
            });
        }else if(viewId == ResourceIds.share_view) {
            if(this.adapter.getSelectedImages().isEmpty()) {
                ToastUtils.showShort(this, this.group.getId() == 3 ? ResourceIds2.hide_empty : ResourceIds2.selected_items_empty);
                return;
            }
            // Passes the page's full image list together with the selector rather than the
            // filtered selection.
            ShareActivity.startShare(this, this.adapter.getImages(), this.adapter.getSelector());
        }else if(viewId != ResourceIds.option_view) {
            return;
        }else if(this.adapter.getSelectedImages().isEmpty()) {
            ToastUtils.showShort(this, this.group.getId() == 3 ? ResourceIds2.hide_empty : ResourceIds2.selected_items_empty);
            return;
        }else {
            // Opens the option popup only for a non-empty selection, and stores it for
            // switchAdapter.
            ActionPopup mainOptionList = new MainOptionList(this, this);
            this.popupMenu = mainOptionList;
            mainOptionList.show(view);
        }
    }

    /**
     * Bus event that closes this album regardless of fromExternal.
     */
    @Subscribe
    public void onExitAlbum(ExitAlbumEvent paramExitAlbumEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The page is detached before the base teardown runs; it is null if no page was ever
        // built, for example when handleRestore finished the activity early.
        BasePage basePage = this.adapter;
        if(basePage != null) {
            basePage.detach();
        }
        super.onDestroy();
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        // Builds the album menu from the album and the current page type: adding external images
        // appears only for a non-system album inside the media directories, rename only for a
        // non-system album, timeline format only on the plain image page and date format only on
        // the date-grouped page. The other entries are always present.
        List<MenuItem2> menuList = new ArrayList<>();
        if(!AlbumHelper.isSystemAlbum(this.group) && !MediaUris.isOutsideMediaDirs(this, this.group.getAlbumPath(), false)) {
            menuList.add(MenuItem2.create(ResourceIds2.action_add_external));
        }
        menuList.add(MenuItem2.create(ResourceIds2.action_multi_select));
        menuList.add(MenuItem2.createSubMenu(ResourceIds2.action_view));
        if(this.adapter != null && this.adapter instanceof AlbumImagePage) {
            menuList.add(MenuItem2.createSubMenu(ResourceIds2.timeline_format));
        }
        menuList.add(MenuItem2.createSubMenu(ResourceIds2.action_grid_size));
        if(this.adapter != null && this.adapter instanceof AlbumDatePage) {
            menuList.add(MenuItem2.createSubMenu(ResourceIds2.action_format));
        }
        if(!AlbumHelper.isSystemAlbum(this.group)) {
            menuList.add(MenuItem2.create(ResourceIds2.rename));
        }
        menuList.add(MenuItem2.create(ResourceIds2.move_to_hide));
        menuList.add(MenuItem2.create(ResourceIds2.slide_show));
        menuList.add(MenuItem2.create(ResourceIds2.action_suggestions));
        return menuList;
    }

    /**
     * These four lists come straight from OptionLists and do not depend on this album or its
     * selection.
     */
    @Override
    public List<MenuItem2> getSelectedItems() {
        return OptionLists.sortOptions();
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return OptionLists.gridOptions();
    }

    @Override
    public List<MenuItem2> getBottomItems() {
        return OptionLists.layoutOptions();
    }

    @Override
    public List<MenuItem2> getExtraItems() {
        return OptionLists.toggleOptions();
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        List<ImageEntity> selectedImages = this.adapter.getSelectedImages();
        List<MenuItem2> actionList = new ArrayList<>();
        actionList.add(MenuItem2.create(ResourceIds2.action_copy));
        actionList.add(MenuItem2.create(ResourceIds2.action_move));
        actionList.add(MenuItem2.create(ResourceIds2.hide));
        // The fourth entry is delete for group id 2, otherwise cancel-favorite when allSelected is
        // true and add-favorite when it is false.
        actionList.add(MenuItem2.create(this.group.getId() == 2 ? ResourceIds2.delete : this.allSelected ? ResourceIds2.cancel_favorite : ResourceIds2.as_favorite));
        // Copy-to-local is offered only when the selection is not all local.
        if(!AlbumHelper.isAllLocal(selectedImages)) {
            actionList.add(MenuItem2.create(ResourceIds2.action_copy_to_local));
        }
        // Wallpaper is offered only for exactly one selected image for which hasVisibleImage is
        // false.
        if(selectedImages.size() == 1 && !AlbumHelper.hasVisibleImage(selectedImages)) {
            actionList.add(MenuItem2.create(ResourceIds2.set_as_wallpaper));
        }
        actionList.add(MenuItem2.create(ResourceIds2.detail));
        return actionList;
    }

    /**
     * Handles popup items not matched in onMenuItemClick, acting on the page's current selection;
     * an id it does not know does nothing.
     */
    private void onActionItem(MenuItem2 item) {
        List<ImageEntity> result = this.adapter.getSelectedImages();
        if(item.getId() == ResourceIds2.action_copy) {
            MoveToAlbumActivity.start(this, result, true);
        }else if(item.getId() == ResourceIds2.action_move) {
            MoveToAlbumActivity.start(this, result, false);
        }else if(item.getId() == ResourceIds2.hide) {
            // The hide flow is made non-cancelable when the whole album is selected, for example
            // 12 of 12 images, and cancelable for any smaller selection; select mode ends through
            // the callback.
            setCancelable(result.size() == this.adapter.getImages().size() ? false : true);
            openImagesWithCallback(result, () -> this.adapter.onExitEdit());
        }else if(item.getId() == ResourceIds2.cancel_favorite || item.getId() == ResourceIds2.as_favorite) {
            if(ImageActions.setFavorite(this, result, !this.allSelected)) {
                this.adapter.onExitEdit();
            }
        }else if(item.getId() == ResourceIds2.delete) {
            ImageActions.showDeleteDialog(this, result, doChange -> {
                if(doChange) {
                    this.adapter.onExitEdit();
                }
            });
        }else if(item.getId() == ResourceIds2.action_copy_to_local) {
            ImageActions.showCopyDialog(this, result);
        }else if(item.getId() == ResourceIds2.set_as_wallpaper) {
            // Uses the first image; getFooterItems offers this item only for a single selection.
            ImageActions.setAsWallpaper(this, result.get(0));
        }else if(item.getId() == ResourceIds2.detail) {
            DetailActivity.start(this, result);
        }
    }

    @Override
    protected boolean handleRestore(Bundle extra) {
        // Reads the group and data type from the intent before super runs. A shortcut intent
        // overrides the group from its string extra: an empty bucket name shows a toast and
        // finishes, ids 3 and 6 hand off to the video and address album activities and finish, and
        // each of these returns true without calling super. Any other shortcut group marks the
        // activity as external.
        this.group = getIntent().getParcelableExtra("group_entity");
        this.dataType = getIntent().getIntExtra("data_type", DisplayDefaults.lastPage);
        if(ShortcutIntents.isShortcutIntent(getIntent())) {
            this.group = ShortcutIntents.parseGroup(getIntent().getStringExtra("extra_data"));
            if(TextUtils.isEmpty(this.group.getBucketName())) {
                ToastUtils.showShort(this, ResourceIds2.shortcut_invalid);
                finish();
                return true;
            }else if(this.group.getId() == 3) {
                VideoAlbumActivity.start(this);
                finish();
                return true;
            }else if(this.group.getId() == 6) {
                AddressAlbumActivity.start(this);
                finish();
                return true;
            }else {
                this.fromExternal = true;
            }
        }
        // Non-shortcut intents and valid shortcut albums continue into the base restore.
        return super.handleRestore(extra);
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View convertView) {
        // Dispatches popup items by id; anything unmatched falls through to onActionItem at the
        // end.
        ActionPopup mainOptionList;
        if(item.getId() == ResourceIds2.action_add_external) {
            AddSelectPictureActivity.start(this, this.group, this.dataType);
        }else if(item.getId() == ResourceIds2.action_multi_select) {
            // Select mode is entered only when the page holds at least one image.
            if(this.adapter.getImages().size() != 0) {
                this.adapter.onPrepareEdit();
            }else {
                ToastUtils.showShort(this, ResourceIds2.images_empty);
            }
        }else if(item.getId() == ResourceIds2.action_view) {
            mainOptionList = new ImageMenuPopup(this, 1, this);
            this.popupMenu = mainOptionList;
            mainOptionList.show(convertView);
        }else if(item.getId() == ResourceIds2.time_view) {
            // Each layout choice writes the preference and rebuilds the page only when it differs
            // from the stored value, so picking the current layout does nothing. Timeline true
            // builds the date-grouped page.
            if(AppPreferences.getInstance().isAlbumImageTimeline()) {
                AppPreferences.getInstance().setAlbumImageTimeline(false);
                switchAdapter(false);
            }
        }else if(item.getId() == ResourceIds2.timeline) {
            if(!AppPreferences.getInstance().isAlbumImageTimeline()) {
                AppPreferences.getInstance().setAlbumImageTimeline(true);
                switchAdapter(true);
            }
        }else if(item.getId() == ResourceIds2.timeline_format) {
            mainOptionList = new ImageMenuPopup(this, 2, this);
            this.popupMenu = mainOptionList;
            mainOptionList.show(convertView);
        }else if(item.getId() == ResourceIds2.sort_by_date) {
            // Each sort choice stores its sort code and posts a ToolBuilder event for listeners to
            // re-sort; the early return skips both when that code is already stored. The codes are
            // date 1, date taken 2, person 3, title 5 and size 7.
            if(AppPreferences.getInstance().getAlbumImageSortType() == 1) {
                return;
            }
            AppPreferences.getInstance().setAlbumImageSortType(1);
            MainThreadDispatcher.getInstance().post(ToolBuilder.create());
        }else if(item.getId() == ResourceIds2.sort_by_title) {
            if(AppPreferences.getInstance().getAlbumImageSortType() == 5) {
                return;
            }
            AppPreferences.getInstance().setAlbumImageSortType(5);
            MainThreadDispatcher.getInstance().post(ToolBuilder.create());
        }else if(item.getId() == ResourceIds2.sort_by_dateTaken) {
            if(AppPreferences.getInstance().getAlbumImageSortType() == 2) {
                return;
            }
            AppPreferences.getInstance().setAlbumImageSortType(2);
            MainThreadDispatcher.getInstance().post(ToolBuilder.create());
        }else if(item.getId() == ResourceIds2.sort_by_size) {
            if(AppPreferences.getInstance().getAlbumImageSortType() == 7) {
                return;
            }
            AppPreferences.getInstance().setAlbumImageSortType(7);
            MainThreadDispatcher.getInstance().post(ToolBuilder.create());
        }else if(item.getId() == ResourceIds2.sort_by_person) {
            if(AppPreferences.getInstance().getAlbumImageSortType() == 3) {
                return;
            }
            AppPreferences.getInstance().setAlbumImageSortType(3);
            MainThreadDispatcher.getInstance().post(ToolBuilder.create());
        }else if(item.getId() == ResourceIds2.sort_by_date_single) {
            // Unlike the other sort choices this one has no early return, so it rewrites code 6
            // and posts every time.
            AppPreferences.getInstance().setAlbumImageSortType(6);
            MainThreadDispatcher.getInstance().post(ToolBuilder.create());
        }else if(item.getId() == ResourceIds2.sort_ascending) {
            // Flips the stored reverse flag on each tap, then posts the same event.
            AppPreferences.getInstance().toggleAlbumImageSortReverse();
            MainThreadDispatcher.getInstance().post(ToolBuilder.create());
        }else if(item.getId() == ResourceIds2.action_grid_size) {
            mainOptionList = new ImageMenuPopup(this, 3, this);
            this.popupMenu = mainOptionList;
            mainOptionList.show(convertView);
        }else if(item.getId() == 2) {
            if(DisplayDefaults.groupMode != 2 || AppPreferences.getInstance().getColumnsSize() != 2) {
                AppPreferences.getInstance().setColumnsSize(2);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        }else if(item.getId() == 3) {
            if(DisplayDefaults.groupMode != 3 || AppPreferences.getInstance().getColumnsSize() != 3) {
                AppPreferences.getInstance().setColumnsSize(3);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        }else if(item.getId() == 4) {
            if(DisplayDefaults.groupMode != 4 || AppPreferences.getInstance().getColumnsSize() != 4) {
                AppPreferences.getInstance().setColumnsSize(4);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        }else if(item.getId() == 5) {
            if(DisplayDefaults.groupMode != 5 || AppPreferences.getInstance().getColumnsSize() != 5) {
                AppPreferences.getInstance().setColumnsSize(5);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        }else if(item.getId() == ResourceIds2.action_format) {
            mainOptionList = new ImageMenuPopup(this, 4, this);
            this.popupMenu = mainOptionList;
            mainOptionList.show(convertView);
        }else if(item.getId() == ResourceIds2.action_dateFull) {
            // Full date view copies timeFormatMode into dateFormatMode, persists it and posts
            // DateViewChangeEvent, and only when the mode actually changes; it also resets the
            // auto column value to 0.
            if((DisplayDefaults.dateFormatMode != DisplayDefaults.timeFormatMode)) {
                DisplayDefaults.dateFormatMode = DisplayDefaults.timeFormatMode;
                AppPreferences.getInstance().setDateViewType(DisplayDefaults.dateFormatMode);
                MainThreadDispatcher.getInstance().post(new DateViewChangeEvent());
                // groupMode must be updated before ColumnsChangeEvent is posted, because it is
                // the value compared on later grid-size choices.
                DisplayDefaults.groupMode = AppPreferences.getInstance().getColumnsSize();
                AppPreferences.getInstance().setImageAutoColumn(0);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        }else if(item.getId() == ResourceIds2.action_dateShort) {
            // Short date view forces groupMode and the auto column value to 5 and posts both
            // events, again only when the mode changes.
            if(DisplayDefaults.dateFormatMode != DisplayDefaults.dateStyleShort) {
                DisplayDefaults.dateFormatMode = DisplayDefaults.dateStyleShort;
                AppPreferences.getInstance().setDateViewType(DisplayDefaults.dateFormatMode);
                MainThreadDispatcher.getInstance().post(new DateViewChangeEvent());
                DisplayDefaults.groupMode = 5;
                AppPreferences.getInstance().setImageAutoColumn(5);
                MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }
        }else if(item.getId() == ResourceIds2.rename) {
            // Renames the current album through an input dialog.
            onRenamed(this.group);
        }else if(item.getId() == ResourceIds2.move_to_hide) {
            // Hides every image of the album, not just a selection; an empty album is refused with
            // a toast, and the flow cannot be cancelled.
            List<ImageEntity> result = this.adapter.getImages();
            if(result.size() == 0) {
                ToastUtils.showShort(this, ResourceIds2.images_empty);
                return;
            }
            setCancelable(false);
            unlockGroup(this.group.getBucketName(), result, true, () -> this.adapter.onExitEdit());
        }else if(item.getId() == ResourceIds2.slide_show) {
            // Slide show starts from the page's full image list and needs at least one image.
            if(this.adapter.getImages().size() == 0) {
                ToastUtils.showShort(this, ResourceIds2.images_empty);
                return;
            }
            PhotoPreviewActivity.startSlideShowFrom(this, this.adapter.getImages(), this.group);
        }else if(item.getId() == ResourceIds2.action_suggestions) {
            ContextHelper.openFeedback(this);
        }else {
            onActionItem(item);
        }
    }

    /**
     * Shows a one-line input dialog prefilled with the album name, fully selected on focus and
     * with the keyboard raised. A blank or whitespace-only entry shows a toast and keeps the
     * dialog open; anything else goes to renameGroup, and only on success are the group's name and
     * the title updated, while the dialog closes either way. The untrimmed text is stored, so an
     * entry of two spaces then Trip keeps its leading spaces.
     */
    public void onRenamed(final GroupEntity group) {
        Dialog renameDialog = new InputDialog(this, 1, new InputDialog.InputCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(AlbumImageActivity.this.getResources().getColor(ColorIds.highlight));
                KeyboardUtil.showSoftInput(editText, AlbumImageActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String inputText) {
                if(TextUtils.isEmpty(inputText.trim())) {
                    ToastUtils.showShort(AlbumImageActivity.this, ResourceIds2.empty);
                }else {
                    if(ImageActions.renameGroup(group, inputText)) {
                        group.setBucketName(inputText);
                        titleView.setText(inputText);
                    }
                    dialog.dismiss();
                }
            }
        });
        // An exception from showing the dialog is printed and ignored.
        try {
            renameDialog.show();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubtitleCount(int paramInt) {
        // Ignored until onContentReady has bound the subtitle view.
        if(this.subtitleView != null) {
            this.subtitleView.setText(getString(ResourceIds2.actionbar_subtitle, paramInt));
        }
    }

    /**
     * Replaces the page: true builds the date-grouped page, false the plain image page, both with
     * the current group and data type. The old page is detached before the new one attaches into
     * adapterContainer, so this method never leaves two pages attached.
     */
    public void switchAdapter(boolean paramBoolean) {
        if(this.adapter != null) {
            this.adapter.detach();
        }
        AbstractGroupPage basePage;
        if(paramBoolean) {
            basePage = new AlbumDatePage(this, this.group, this.dataType);
        }else {
            basePage = new AlbumImagePage(this, this.group, this.dataType);
        }
        this.adapter = basePage;
        this.adapter.attach(this.adapterContainer);
        // An open popup built for the old page is dismissed, since its entries depend on the page
        // type.
        ActionPopup basePopup = this.popupMenu;
        if(basePopup != null) {
            basePopup.onDismiss();
        }
        ViewFlipper viewFlipper = this.viewFlipper;
        if(viewFlipper != null) {
            // The flipper goes back to the title bar, since the new page starts outside select
            // mode.
            viewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For a shortcut, the group is replaced from the string extra; an empty name, id 3 or id 6
        // ends this activity after a toast or a hand-off, while any other album updates the title,
        // marks the activity external and rebuilds the page. Any non-shortcut intent clears
        // fromExternal and leaves the page as it is.
        if(ShortcutIntents.isShortcutIntent(intent)) {
            this.group = ShortcutIntents.parseGroup(intent.getStringExtra("extra_data"));
            if(TextUtils.isEmpty(this.group.getBucketName())) {
                ToastUtils.showShort(this, ResourceIds2.shortcut_invalid);
            }else if(this.group.getId() == 3) {
                VideoAlbumActivity.start(this);
            }else if(this.group.getId() == 6) {
                AddressAlbumActivity.start(this);
            }else {
                this.titleView.setText(this.group.getBucketName());
                this.fromExternal = true;
                switchAdapter(AppPreferences.getInstance().isAlbumImageTimeline());
                return;
            }
            // Reached by the invalid, video and address cases, each of which closes this album.
            finish();
            return;
        }
        this.fromExternal = false;
    }
}
