/*
 * Shows one private album through a swappable presenter and turns toolbar clicks, popup menu
 * choices and bus events into presenter calls. resetPresenter picks PrivacyImageList when the
 * stored privacy view-as value equals DisplayDefaults.orderAscending and PrivacyAlbumList
 * otherwise, detaching any previous presenter and attaching the new one into contentContainer.
 * Menu choices that change a display setting write it to AppPreferences and then post an event on
 * MainThreadDispatcher. The @Subscribe methods here receive those events and reload, re-create or
 * re-span the presenter. Most handlers use presenter without a null check, so they rely on
 * onContentReady having run first.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.core.StringIds;
import app.gallery.album.AlbumHelper;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.ImageMenuPopup;
import app.menu.MainOptionList;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import app.hide.database.HideDatabaseManager;
import gallery.holder.AlbumChangeEvent;
import gallery.holder.CancelLockEvent;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.DataChangeEvent;
import gallery.holder.DateViewChangeEvent;
import gallery.holder.ExitAlbumEvent;
import gallery.holder.ImageEntityHolder;
import gallery.holder.LockPrivateEvent;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.PrivacyViewAsChangeEvent;
import gallery.holder.StateBuilder;
import photo.database.ImageCursorReader;
import photo.database.ImageDatabaseManager;
import app.album.view.PrivacyAlbumList;
import app.album.view.PrivacyGroupPage;
import app.album.view.PrivacyImageList;
import app.gallery.storage.ActionMenus;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;

import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.util.library.AndroidUtil;
import com.util.library.CollectionUtils;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumPrivacyActivity extends BasePrivacyActivity implements View.OnClickListener, ActionPopup.ItemMenuListener {
    /**
     * Written by setTitleCount, which checks it for null so a count that arrives before
     * onContentReady binds it is dropped.
     */
    private TextView countText;
    private TextView selectionText;
    private ColorImageView selectAllButton;
    private ViewFlipper flipper;
    protected ViewGroup contentContainer;
    /**
     * Owned by this activity: replaced only in resetPresenter and detached there and in onDestroy.
     */
    private PrivacyGroupPage presenter;
    /**
     * Read from the "album_id" extra, -1 when the extra is missing, and passed to each presenter
     * and to the add screens.
     */
    private int albumId;
    private String albumName;

    /**
     * The remove, move and delete callbacks all end the same way on confirmation:
     * presenter.onRenamed, which is also what back and results 6 and 8 call in select mode.
     */
    private void onRemoveConfirmed(boolean confirmed) {
        if (confirmed) presenter.onRenamed();
    }

    private void onMoveConfirmed(boolean confirmed) {
        if (confirmed) presenter.onRenamed();
    }

    private void onDeleteConfirmed(boolean confirmed) {
        if (confirmed) presenter.onRenamed();
    }

    /**
     * Returns without launching when requestStoragePermission reports true; otherwise the id and
     * name travel as extras that onContentReady reads back.
     */
    public static void start(BaseActivity activity, int albumId, String albumName) {
        if (requestStoragePermission(activity))
            return;

        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("album_name", albumName);
        activity.startActivity(intent);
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
    protected int getLayoutId() {
        return LayoutIds.activityAlbumPrivacy;
    }

    @Override
    protected void onContentReady(View content, Bundle savedInstanceState) {
        super.onContentReady(content, savedInstanceState);
        albumId = getIntent().getIntExtra("album_id", -1);
        albumName = getIntent().getStringExtra("album_name");

        flipper = findViewById(ResourceIds.viewFlipper);
        findViewById(ResourceIds.back).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.albumTitle)).setText(albumName);
        countText = findViewById(ResourceIds.albumCount);

        findViewById(ResourceIds.menuButton).setOnClickListener(this);
        findViewById(ResourceIds.cameraButton).setOnClickListener(this);

        selectAllButton = findViewById(ResourceIds.selectAll);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectionText = findViewById(ResourceIds.selectedCount);
        findViewById(ResourceIds.deleteButton).setOnClickListener(this);
        // The extra action is hidden on this screen, while the update button below is made visible
        // and routed to onClick.
        findViewById(ResourceIds.extraAction).setVisibility(View.GONE);

        TextView cancelButton = findViewById(ResourceIds.updateButton);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        findViewById(ResourceIds.moreButton).setOnClickListener(this);

        contentContainer = findViewById(ResourceIds.contentContainer);
        // Must run last, after contentContainer is bound, because the presenter attaches into it.
        resetPresenter();
    }

    public void resetPresenter() {
        // Detaching first keeps only one presenter attached when a view-as change swaps it.
        if (presenter != null) presenter.detach();
        presenter = AppPreferences.getInstance().getPrivacyViewAs() == DisplayDefaults.orderAscending
                ? new PrivacyImageList(this, albumId, albumName)
                : new PrivacyAlbumList(this, albumId, albumName);
        presenter.attach(contentContainer);
    }

    @Override
    public void onBackPressed() {
        // In select mode, back calls presenter.onRenamed instead of leaving, so a second press is
        // needed to close.
        if (presenter.getSelector().isSelectMode()) {
            presenter.onRenamed();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ActionPopup popup;
        if (id == ResourceIds.back) {
            AndroidUtil.end(this);
        } else if (id == ResourceIds.menuButton) {
            if (BaseGalleryActivity.requestStoragePermission(this)) return;
            popup = new AlbumMenu(this, this);
            popup.show(v);
        } else if (id == ResourceIds.cameraButton) {
            requestCameraPermission();
        } else if (id == ResourceIds.selectAll) {
            // Passes the inverse of the button's current selected state, so each tap flips select
            // mode.
            presenter.setSelectMode(!v.isSelected());
        } else if (id == ResourceIds.deleteButton) {
            // The list goes straight to the delete dialog; an empty list shows a toast instead and
            // no dialog opens.
            List<ImageEntity> images = presenter.getAllImages();
            if (!images.isEmpty()) {
                ImageActions.showDeleteDialog(this, images, this::onDeleteConfirmed);
            } else ToastUtils.showShort(this, StringIds.noItemSelected);
        } else if (id == ResourceIds.updateButton) {
            // Copied into a new ArrayList, so the list handed to updateImages is not changed by
            // later adds or removes on the presenter's list.
            List<ImageEntity> images = new ArrayList<>(presenter.getAllImages());
            if (!images.isEmpty()) {
                ImageActions.updateImages(this, images, this::onRemoveConfirmed);
            } else ToastUtils.showShort(this, StringIds.noItemSelected);
        } else if (id == ResourceIds.moreButton) {
            // The options popup opens only when there is at least one image.
            if (presenter.getAllImages().isEmpty()) {
                ToastUtils.showShort(this, StringIds.noItemSelected);
            } else {
                popup = new MainOptionList(this, this);
                popup.show(v);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1, 2 and 3 reload the media cache; 6 and 8 only clear the current selection
        if ((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK || requestCode == 1) {
            ImageCursorReader.getInstance().refresh();
        } else if ((requestCode == 6 || requestCode == 8) && resultCode == RESULT_OK) {
            presenter.onRenamed();
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        showPrivacyIfNeeded();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent event) {
        // Fired by the view-as menu items below after they store the new value, so the new
        // presenter type follows that value.
        resetPresenter();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.detach();
        super.onDestroy();
    }

    public void setTitleCount(int count) {
        // Formats the count into the albumCountFormat string, e.g. 12 gives that string with 12
        // filled in.
        if (countText != null) countText.setText(getString(StringIds.albumCountFormat, count));
    }

    @Override
    public List<MenuItem2> getExtraItems() {
        return OptionLists.orderOptions();
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        ActionMenus.addBasicOptions(items);
        items.add(MenuItem2.create(StringIds.securitySettings));
        items.add(MenuItem2.create(StringIds.feedback));
        return items;
    }

    @Override
    public List<MenuItem2> getSelectedItems() {
        // instanceof is false for null too, so a missing presenter also gets timeOptions.
        return presenter != null && presenter instanceof PrivacyImageList ?
                OptionLists.groupOptions() : OptionLists.timeOptions();
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return OptionLists.gridOptions();
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        List<ImageEntity> images = presenter.getAllImages();
        List<MenuItem2> items = new ArrayList<>();
        ActionMenus.addEditOptions(items);
        // The wallpaper entry is offered only for exactly one image for which
        // AlbumHelper.hasVisibleImage is false; handleCommonItem relies on this when it reads
        // element 0.
        if (images.size() == 1 && !AlbumHelper.hasVisibleImage(images)) {
            items.add(MenuItem2.create(StringIds.setAsWallpaper));
        }
        return items;
    }

    @Override
    public void onItemClick(MenuItem2 menuItem, View anchor) {
        if (menuItem.getId() == StringIds.add) {
            // The add path depends on isAllImagesGroup: one branch opens AddPrivacyActivity and
            // the other AddSelectPrivacyActivity, and each first checks that its own query returns
            // something, else it shows noItems and stops.
            if (isAllImagesGroup()) {
                List<ImageGroupEntity> mediaList = ImageDatabaseManager.getInstance().queryImagesExcludingBucket(0, DisplayDefaults.lastPage);
                if (CollectionUtils.size(mediaList) == 0) {
                    ToastUtils.showShort(this, StringIds.noItems);
                    return;
                }
                AddPrivacyActivity.start(this, albumId, albumName);
                return;
            }
            List<ImageEntity> mediaList = HideDatabaseManager.getInstance().queryVisible(true);
            if (mediaList.size() == 0) {
                ToastUtils.showShort(this, StringIds.noItems);
                return;
            }
            AddSelectPrivacyActivity.start(this, albumId, albumName);
        } else if (menuItem.getId() == StringIds.select) {
            // Needs a non-empty selection; refreshItems runs only then.
            if (presenter.getSelectedImages().size() != 0) {
                presenter.refreshItems();
            } else ToastUtils.showShort(this, StringIds.noItems);
        } else if (menuItem.getId() == StringIds.viewAs) {
            // The number passed to ImageMenuPopup picks its submenu: 1 for view-as, 2 for sort and
            // 3 for columns, as the three menu items use it.
            ActionPopup popup = new ImageMenuPopup(this, 1, this);
            popup.show(anchor);

        } else if (menuItem.getId() == StringIds.viewAsAlbum) {
            // Each view-as item returns early when the stored value already matches, so no event
            // is posted and the presenter is not rebuilt needlessly.
            if (AppPreferences.getInstance().getPrivacyViewAs() == DisplayDefaults.orderDescending)
                return;
            AppPreferences.getInstance().setPrivacyViewAs(DisplayDefaults.orderDescending);
            MainThreadDispatcher.getInstance().post(new PrivacyViewAsChangeEvent());
        } else if (menuItem.getId() == StringIds.viewAsImage) {
            if (AppPreferences.getInstance().getPrivacyViewAs() == DisplayDefaults.orderAscending)
                return;
            AppPreferences.getInstance().setPrivacyViewAs(DisplayDefaults.orderAscending);
            MainThreadDispatcher.getInstance().post(new PrivacyViewAsChangeEvent());
        } else if (menuItem.getId() == StringIds.sortBy) {
            ActionPopup popup = new ImageMenuPopup(this, 2, this);
            popup.show(anchor);

        } else if (menuItem.getId() == StringIds.sortByDate) {
            // Date and name sorting write a separate preference per presenter type: the album list
            // uses the privacy sort type, the image list the private grid sort type. Both then
            // post a StateBuilder event that onPrivacySortChange turns into a reload.
            if (presenter instanceof PrivacyAlbumList) {
                if (AppPreferences.getInstance().getPrivacySortType() == 1)
                    return;
                AppPreferences.getInstance().setPrivacySortType(1);
            } else {
                if (AppPreferences.getInstance().getPrivateGridSortType() == 1)
                    return;
                AppPreferences.getInstance().setPrivateGridSortType(1);
            }
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
        } else if (menuItem.getId() == StringIds.sortByName) {
            if (presenter instanceof PrivacyAlbumList) {
                if (AppPreferences.getInstance().getPrivacySortType() == 2)
                    return;
                AppPreferences.getInstance().setPrivacySortType(2);
            } else {
                if (AppPreferences.getInstance().getPrivateGridSortType() == 2)
                    return;
                AppPreferences.getInstance().setPrivateGridSortType(2);
            }
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
        } else if (menuItem.getId() == StringIds.sortBySize) {
            // Size, type and resolution (3, 4, 5) always write the grid sort type whatever the
            // presenter, and skip the post when the value is already set.
            if (AppPreferences.getInstance().getPrivateGridSortType() == 3) return;
            AppPreferences.getInstance().setPrivateGridSortType(3);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());

        } else if (menuItem.getId() == StringIds.sortByType) {
            if (AppPreferences.getInstance().getPrivateGridSortType() == 4) return;
            AppPreferences.getInstance().setPrivateGridSortType(4);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());

        } else if (menuItem.getId() == StringIds.sortByResolution) {
            if (AppPreferences.getInstance().getPrivateGridSortType() == 5) return;
            AppPreferences.getInstance().setPrivateGridSortType(5);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
        } else if (menuItem.getId() == StringIds.sortRandom) {
            // Random (6) has no early return, so each pick posts again and reloads.
            AppPreferences.getInstance().setPrivateGridSortType(6);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
        } else if (menuItem.getId() == -1) {
            // Id -1 toggles the reverse flag rather than setting a sort type.
            AppPreferences.getInstance().togglePrivacyGridSortReverse();
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
        } else if (menuItem.getId() == StringIds.columns) {
            ActionPopup popup = new ImageMenuPopup(this, 3, this);
            popup.show(anchor);

        } else if (menuItem.getId() == 2) {
            // The column items 2 to 5 return early only when DisplayDefaults.groupMode and the
            // stored column count both equal the picked number. With groupMode 3 and 3 columns
            // stored, picking 3 returns, while picking 4 stores 4 and posts ColumnsChangeEvent,
            // which onColumnsChange turns into applySpanCount.
            if (DisplayDefaults.groupMode == 2 && AppPreferences.getInstance().getColumnsSize() == 2) return;
            AppPreferences.getInstance().setColumnsSize(2);
            MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());

        } else if (menuItem.getId() == 3) {
            if (DisplayDefaults.groupMode == 3 && AppPreferences.getInstance().getColumnsSize() == 3) return;
            AppPreferences.getInstance().setColumnsSize(3);
            MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());

        } else if (menuItem.getId() == 4) {
            if (DisplayDefaults.groupMode == 4 && AppPreferences.getInstance().getColumnsSize() == 4) return;
            AppPreferences.getInstance().setColumnsSize(4);
            MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());

        } else if (menuItem.getId() == 5) {
            if (DisplayDefaults.groupMode == 5 && AppPreferences.getInstance().getColumnsSize() == 5) return;
            AppPreferences.getInstance().setColumnsSize(5);
            MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());

        } else if (menuItem.getId() == StringIds.slideShow) {
            if (presenter.getSelectedImages().size() != 0) {
                PhotoPreviewActivity.startSlideShowFrom(this, presenter.getSelectedImages(), null);
            } else ToastUtils.showShort(this, StringIds.noItems);
        } else if (menuItem.getId() == StringIds.updateSelected) {
            List<ImageEntity> images = presenter.getSelectedImages();
            if (!images.isEmpty()) {
                ImageActions.updateImages(this, images, this::onMoveConfirmed);
            } else ToastUtils.showShort(this, StringIds.noItemSelected);
        } else if (menuItem.getId() == StringIds.securitySettings) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (menuItem.getId() == StringIds.feedback) {
            ContextHelper.openFeedback(this);
        } else {
            // Ids not matched above fall through to handleCommonItem; ids matched nowhere are
            // ignored.
            handleCommonItem(menuItem);
        }
    }

    private void handleCommonItem(MenuItem2 menuItem) {
        if (menuItem.getId() == StringIds.moveOut) {
            List<ImageEntity> images = presenter.getAllImages();
            // Only a true result from moveToAlbum leads to the toast, presenter.onRenamed and an
            // AlbumChangeEvent, which onAlbumChange turns into a reload.
            if (HideDatabaseManager.getInstance().moveToAlbum(images, "")) {
                // Chooses the plural string when more than one image moved, e.g. 3 images give
                // movedOutMultiple with 3, while 1 gives movedOutSingle.
                String message = getString(images.size() > 1 ?
                        StringIds.movedOutMultiple : StringIds.movedOutSingle, images.size());
                ToastUtils.showShort(AlbumPrivacyActivity.this, message);
                presenter.onRenamed();
                MainThreadDispatcher.getInstance().post(new AlbumChangeEvent());
            }
        } else if (menuItem.getId() == StringIds.moveToPrivacyAlbum) {
            MoveToPrivacyAlbumActivity.start(this, presenter.getAllImages());
        } else if (menuItem.getId() == StringIds.share) {
            ShareActivity.startShare(this, presenter.getSelectedImages(), presenter.getSelector());
        } else if (menuItem.getId() == StringIds.setAsWallpaper) {
            // Reached through the footer entry, which getFooterItems adds only when getAllImages
            // has exactly one element.
            ImageActions.setAsWallpaper(this, presenter.getAllImages().get(0));
        }
    }

    /**
     * Content, date-view, sort and album events all lead to the same full presenter reload.
     */
    @Subscribe
    public void onDataChange(ImageEntityHolder holder) {
        presenter.reload();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        presenter.reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        presenter.reload();
    }

    @Subscribe
    public void onPrivacySortChange(StateBuilder event) {
        presenter.reload();
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        presenter.reload();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Only the span count is reapplied here, not a reload, so a column change keeps the loaded
        // data.
        if (presenter != null)
            presenter.applySpanCount();
    }

    public void onSelectionCountChange(int count) {
        selectionText.setText(getString(StringIds.selectedCountFormat, count));
        // The select-all button shows as selected when count equals the size of
        // presenter.getSelectedImages().
        selectAllButton.setSelected(count == presenter.getSelectedImages().size());
    }

    public void showFlipperPage(boolean show) {
        // Child 1 is shown when show is true and child 0 otherwise; either way the selection text
        // and select-all state go back to zero.
        flipper.setDisplayedChild(show ? 1 : 0);
        resetSelectionState();
    }

    private void resetSelectionState() {
        selectionText.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllButton.setSelected(false);
    }

    @Override
    public void onSharedElementReady(ImageEntity media) {
        // Stores the presenter's position for media in the inherited mode field; nothing is stored
        // when there is no presenter.
        if (presenter != null) mode = presenter.positionOf(media);
    }
}
