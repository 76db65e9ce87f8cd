/*
 * Shows a list of ImageEntity items in a full-screen swipeable ViewPager2. The top and bottom bars
 * hide themselves after a delay, an idle timer can start a SlideController slide show, and the
 * bars and popup menus act on the item being shown. A static start method puts the list and an
 * optional ImageSelector into ObjectCache and puts the starting entity in the Intent.
 * onContentReady binds the views, then loadIntentData reads those values back, builds the adapter
 * and registers the page callback. Event-bus handlers edit the shared entities list, then notify
 * the adapter and re-sync the pager position. Every touch pushes back both the hide timer and the
 * slide-show timer.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.event.bus.Subscribe;

import tool.app.safe.applocker.R;
import app.gallery.adapter.PreviewPagerAdapter;
import app.gallery.album.ImageSelector;
import app.dialog.InputDialog;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.ImageMenuPopup;
import app.menu.OptionLists;
import app.menu.MenuItem2;
import photo.database.ImageCursorReader;
import gallery.holder.CancelLockEvent;
import gallery.holder.EntityListHolder;
import gallery.holder.ImageEntityHolder;
import gallery.holder.IndexHolder;
import gallery.holder.EntityListHolderAlt;
import gallery.holder.LockPrivateEvent;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.PreviewEmptyEvent;
import gallery.holder.PrivacyChangeEvent;
import gallery.holder.SearchInsertEvent;
import app.hide.database.HideDatabaseManager;
import video.player.PlaybackManager;
import app.gallery.storage.ActionMenus;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.FileUtils;
import app.gallery.storage.ImageActions;
import app.gallery.storage.ObjectCache;
import app.gallery.storage.TimeFormatter;
import app.gallery.storage.ViewHelper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.sharedElements.SharedElementHolder;
import com.prisario.gallery.module.slide.viewpager.SlideController;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.springanimation.SpringAnimator;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.util.library.AndroidUtil;
import com.util.library.KeyboardUtil;
import com.util.library.NotchUtils;
import com.util.library.StatusBarUtils;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ItemMenuListener because AlbumMenu and ImageMenuPopup are built with this activity as
 * their listener, so their item clicks come back to onMenuItemClick.
 */
public class PhotoPreviewActivity extends BaseGalleryActivity implements ActionPopup.ItemMenuListener {
    /**
     * PREVIEW_DATA and PICTURE_SELECTOR are ObjectCache keys. The other three constants are Intent
     * extra keys.
     */
    private static final String PREVIEW_DATA = "preview_data";
    private static final String PREVIEW_POSITION = "preview_position";
    private static final String PREVIEW_IS_SLIDE = "is_slide";
    private static final String PICTURE_SELECTOR = "picture_selector";
    private static final String UPDATA_DATA = "updata_data";

    /**
     * Main-thread handler that carries only slideShowTask. The hide task is posted on topBar
     * instead.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Backing list for the pager, replaced by the list read from ObjectCache and passed to the
     * adapter. Every add or remove is followed by notifyDataSetChanged.
     */
    private ArrayList<ImageEntity> entities = new ArrayList<>();

    private ViewPager2 viewPager;

    private ViewGroup bottomBar;
    private ImageView favoriteView;
    private TextView dateText;
    private ViewGroup showControlsHint;
    private ViewGroup topBar;
    private SlideController slideHelper;
    /**
     * Index of the shown item. It can be -1 when the starting entity is not found by indexOf, and
     * getCurrentEntity overwrites it from the pager's current item.
     */
    private int currentPosition;

    private TextView nameText;
    private GroupEntity groupEntity;

    private PreviewPagerAdapter adapter;
    private ColorImageView imgSelect;

    /**
     * Set in loadIntentData when the first entity is a privacy item. It changes the detail screen,
     * hides favorite and move, and makes lock events close or gate this screen.
     */
    private boolean isPrivacy;
    private boolean isSlideShow;
    private ImageSelector pictureSelector;

    /**
     * Posted 5000 ms after the bars are shown. It checks visibility again so that it does nothing
     * if the bars were already hidden or a slide show took over.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (topBar.getVisibility() == View.VISIBLE) {
                hideControls();
            }
        }
    };
    /**
     * Stays 15 unless handleScreenOn reads the system screen_off_timeout setting, which it does
     * only in slide-show mode or with auto-play slides on.
     */
    private int screenOffTimeout = 15;

    /**
     * Comes from the Intent. Only startFromGroup sets it, when the group is null or its id is 4 or
     * 3. It decides which branch of onDataInsert applies.
     */
    private boolean updateData;
    /**
     * Runs the idle slide show once. slideStarted is never reset and resumeFromSlideShow also sets
     * it, so after the first automatic start or a manual exit the idle timer never starts a show
     * again.
     */
    private final Runnable slideShowTask = new Runnable() {
        @Override
        public void run() {
            if (!slideStarted) {
                startSlideShow();
                slideStarted = true;
            }
        }
    };

    private boolean slideStarted;

    /**
     * Read once when data loads, so changing the preference only takes effect on the next launch.
     */
    private boolean videoAutoPlay;

    /**
     * Does nothing while the list is empty or the position is -1. Otherwise it fills the labels
     * and button visibility from getCurrentEntity, which also re-syncs currentPosition with the
     * pager.
     */
    private void refreshInfo() {
        if (this.entities.size() == 0 || this.currentPosition <= -1) {
            return;
        }
        final ImageEntity currentEntity = getCurrentEntity();
        if (currentEntity.getDate() != 0) {
            this.dateText.setText(TimeFormatter.formatDateLabel(currentEntity.getDate()));
        } else {
            this.dateText.setText("");
        }

        if (!TextUtils.isEmpty(currentEntity.getAddress())) {
            this.nameText.setText(currentEntity.getAddress());
        } else {
            this.nameText.setText("");
        }
        if (this.pictureSelector != null) {
            this.imgSelect.setSelected(this.pictureSelector.isSelected(currentEntity));
        }
        // The selected state means "not favorite". onStartClick keeps the same inverse mapping
        // when it toggles.
        this.favoriteView.setSelected(!currentEntity.isFavorite());
        // exif shows only for a non-image, non-privacy item, share only for a non-privacy image,
        // and edit for any image except an SVG file.
        this.bottomBar.findViewById(R.id.exif).setVisibility(!currentEntity.isImage() && !currentEntity.isPrivacy() ? View.VISIBLE : View.GONE);
        this.bottomBar.findViewById(R.id.share).setVisibility(currentEntity.isImage() && !currentEntity.isPrivacy() ? View.VISIBLE : View.GONE);
        this.bottomBar.findViewById(R.id.edit).setVisibility((currentEntity.isImage() && !FileUtils.isSvg(currentEntity)) ? View.VISIBLE : View.GONE);
        // In the all-images group, edit is always hidden and asset is shown. asset is never hidden
        // again by this method.
        if (BaseGalleryActivity.isAllImagesGroup()) {
            this.bottomBar.findViewById(R.id.edit).setVisibility(View.GONE);
            this.bottomBar.findViewById(R.id.asset).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps both bars for showControlsHint and hides the status bar. showControls undoes each of
     * these steps.
     */
    private void hideControls() {
        this.topBar.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.showControlsHint.setVisibility(View.VISIBLE);
        hideStatusBar();
    }

    /**
     * If the cache has no list, the activity ends at once and nothing else is set up. The cast
     * assumes the cached object is an ArrayList of ImageEntity.
     */
    private void loadIntentData() {
        if ((this.entities = (ArrayList<ImageEntity>) ObjectCache.get(PREVIEW_DATA, false)) == null) {
            AndroidUtil.end(this);
            return;
        }
        videoAutoPlay = AppPreferences.getInstance().isAutoPlayVideo();
        this.pictureSelector = (ImageSelector) ObjectCache.get(PICTURE_SELECTOR, false);
        this.groupEntity = getIntent().getParcelableExtra("group_entity");
        this.isSlideShow = getIntent().getBooleanExtra(PREVIEW_IS_SLIDE, false);
        this.updateData = getIntent().getBooleanExtra(UPDATA_DATA, false);
        ImageEntity intentEntity = getIntent().getParcelableExtra(PREVIEW_POSITION);
        // Start index: with hideFolders and no starting entity it is the last item; with a
        // starting entity it is that entity's index. Otherwise it stays 0, as happens for
        // startSlideShowFrom without hideFolders.
        if (DisplayDefaults.hideFolders && intentEntity == null) {
            this.currentPosition = this.entities.size() - 1;
        } else if (intentEntity != null) {
            this.currentPosition = this.entities.indexOf(intentEntity);
        }
        handleScreenOn();
        this.adapter = new PreviewPagerAdapter(this, this.entities);
        this.viewPager.setAdapter(this.adapter);
        // false jumps straight to the start page with no scroll animation.
        this.viewPager.setCurrentItem(this.currentPosition, false);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // old is read before currentPosition changes, and resetItem is posted so the page
                // just left is reset after this callback returns.
                int old = currentPosition;
                viewPager.post(() -> resetPage(old));
                currentPosition = position;
                refreshInfo();
                playCurrentVideo();
            }

            private void resetPage(int oldPosition) {
                adapter.resetItem(oldPosition);
            }
        });
        // Privacy mode is decided from the first item only: the move button is swapped for copy
        // and favorite is hidden.
        if (this.entities != null && this.entities.size() > 0 && this.entities.get(0).isPrivacy()) {
            findViewById(R.id.move).setVisibility(View.GONE);
            findViewById(R.id.copy).setVisibility(View.VISIBLE);
            this.favoriteView.setVisibility(View.GONE);
            this.isPrivacy = true;
        }
        // Slide-show launches skip the controls. Selector launches hide menu and favorite, show
        // the select check and never auto-play video. Plain launches try to auto-play the first
        // item if it is a video.
        if (isSlideShow) {
            startSlideShow();
        } else {
            ImageSelector selector = this.pictureSelector;
            showControls();
            if (selector != null) {
                findViewById(R.id.menu).setVisibility(View.GONE);
                this.favoriteView.setVisibility(View.GONE);
                this.imgSelect.setVisibility(View.VISIBLE);
                showStatusBar();
            } else {
                playCurrentVideo();
            }
        }
        // Runs last, once the adapter, position and privacy flags are all set.
        refreshInfo();
    }

    /**
     * Stops the SlideController and brings the bars back. resumeFromSlideShow posts it with a 300
     * ms delay.
     */
    private void resumeSlideShow() {
        this.slideHelper.stop();
        showControls();
    }

    /**
     * A privacy item goes to the privacy album mover; any other item goes to MoveToAlbumActivity
     * with false.
     */
    private void moveCurrentToAlbum() {
        ImageEntity currentEntity = getCurrentEntity();
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(currentEntity);
        if (currentEntity.isPrivacy()) {
            MoveToPrivacyAlbumActivity.start(this, list);
        } else {
            MoveToAlbumActivity.start(this, list, false);
        }
    }

    /**
     * A negative index is clamped to 0. If the index is past the end, no starting entity is sent;
     * for example, 3 items and index 5 leaves loadIntentData on its fallback position.
     */
    public static void startFromGroup(BaseActivity activity, List<ImageEntity> items, int index, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", groupEntity);
        if (index < 0) {
            index = 0;
        }
        if (items.size() > index) {
            intent.putExtra(PREVIEW_POSITION, items.get(index));
        }
        if (groupEntity == null || groupEntity.getId() == 4 || groupEntity.getId() == 3) {
            intent.putExtra(UPDATA_DATA, true);
        }
        // A copy of items is cached, so edits the preview makes leave the caller's list unchanged.
        // The selector is cleared so a stale one from an earlier selector launch is not picked up.
        ObjectCache.put(PREVIEW_DATA, new ArrayList(items));
        ObjectCache.put(PICTURE_SELECTOR, null);
        activity.startActivity(intent);
    }

    /**
     * The caller's list object itself is cached, not a copy, so removals and inserts made by the
     * preview's handlers are made to that list too.
     */
    public static void startWithSelector(Context activity, List<ImageEntity> items, ImageSelector selector, int position) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        ObjectCache.put(PREVIEW_DATA, items);
        ObjectCache.put(PICTURE_SELECTOR, selector);
        if (position < 0) {
            position = 0;
        }
        if (items.size() > position) {
            intent.putExtra(PREVIEW_POSITION, items.get(position));
        }
        activity.startActivity(intent);
    }

    /**
     * Sends no starting entity, so the show begins at index 0, or at the last item when
     * hideFolders is set.
     */
    public static void startSlideShowFrom(Context context, List<ImageEntity> previewItems, GroupEntity groupEntity) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra(PREVIEW_IS_SLIDE, true);
        ObjectCache.put(PREVIEW_DATA, new ArrayList(previewItems));
        ObjectCache.put(PICTURE_SELECTOR, null);
        context.startActivity(intent);
    }

    /**
     * Returns a new blank ImageEntity for an empty list, so callers never get null. Otherwise it
     * clamps the pager index into range and stores it; for example, size 4 and pager item 6 gives
     * index 3.
     */
    private ImageEntity getCurrentEntity() {
        if (this.entities == null || this.entities.isEmpty()) {
            return new ImageEntity();
        }
        this.currentPosition = this.viewPager.getCurrentItem();
        if (this.currentPosition < 0) {
            this.currentPosition = 0;
        } else if (this.currentPosition >= this.entities.size()) {
            this.currentPosition = this.entities.size() - 1;
        }
        return this.entities.get(this.currentPosition);
    }

    /**
     * Starts the video player only outside slide shows, with auto-play on, when the item is a
     * video and the player state type is not 2. The whole adapter list becomes the playlist. An
     * invalid index such as -1 throws inside the try block and is only logged.
     */
    private void playCurrentVideo() {
        try {
            ImageEntity currentEntity = this.entities.get(currentPosition);
            if (!isSlideShow && !slideHelper.isPlaying() && videoAutoPlay && !currentEntity.isImage()
                    && PlaybackManager.getInstance().getState().getType() != 2) {
                PlaybackManager.getInstance().setPlaylist(adapter.getPhotoImages(), currentEntity, 0);
                VideoPlayActivity.start(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRenameDialog() {
        // The entity is captured when the dialog opens, so swiping while it is up does not change
        // which file gets renamed.
        ImageEntity entity = getCurrentEntity();
        Dialog renameDialog = new InputDialog(this, new InputDialog.InputCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(com.util.library.FileUtils.getFileNameWithoutExtension(entity.getPath()));
                editText.setHint(entity.isImage() ? R.string.input_hint_photo : R.string.input_hint_video);
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(getResources().getColor(R.color.global_color));
                KeyboardUtil.showSoftInput(editText, PhotoPreviewActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String text) {
                // Blank or whitespace-only input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.showShort(PhotoPreviewActivity.this, getString(R.string.input_name_tip));
                    return;
                }
                // The dialog closes only when renameImage returns true. The labels refresh when
                // the callback reports its result.
                if (ImageActions.renameImage(PhotoPreviewActivity.this, entity, text, new ImageActions.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        refreshInfo();
                    }
                })) {
                    dialog.dismiss();
                }
            }
        });
        try {
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleScreenOn() {
        // Keeps the screen on for slide-show launches or when auto-play slides is on, and reads
        // the system timeout that scheduleSlideShowStart uses as its cap.
        if (this.isSlideShow || AppPreferences.getInstance().isAutoPlaySlide()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                this.screenOffTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In selector mode the bottom bar stays hidden. Every call restarts the 5000 ms hide timer.
     */
    private void showControls() {
        if (this.pictureSelector == null) {
            this.bottomBar.setVisibility(View.VISIBLE);
        }
        this.topBar.setVisibility(View.VISIBLE);
        this.showControlsHint.setVisibility(View.GONE);
        scheduleHideControls();
        showStatusBar();
    }

    /**
     * Hiding needs window focus, so a tap while a dialog or popup holds focus does not hide the
     * bars.
     */
    public void toggleControls() {
        if (this.topBar.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                hideControls();
            }
        } else {
            showControls();
        }
    }

    /**
     * Removing the task before posting keeps at most one pending, so each touch moves the hide
     * 5000 ms later. topBar is null until onContentReady binds it.
     */
    private void scheduleHideControls() {
        if (this.topBar != null) {
            this.topBar.removeCallbacks(this.hideControlsTask);
            this.topBar.postDelayed(this.hideControlsTask, 5000);
        }
    }

    /**
     * Passes the list and current entity to SlideController, hides all chrome and cancels both
     * timers, so neither one changes the screen during the show.
     */
    private void startSlideShow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.slideHelper.setItems(this.entities, getCurrentEntity());
        this.slideHelper.show(true);
        this.topBar.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.showControlsHint.setVisibility(View.GONE);
        this.topBar.removeCallbacks(this.hideControlsTask);
        this.handler.removeCallbacks(this.slideShowTask);
    }

    /**
     * Only for non-selector launches with auto-play slides on. Each call cancels and re-posts the
     * task, so the show starts only after a full idle delay with no touches.
     */
    private void scheduleSlideShowStart() {
        if (this.pictureSelector == null && AppPreferences.getInstance().isAutoPlaySlide()) {
            this.handler.removeCallbacks(this.slideShowTask);
            // idle delay before the slide show starts, capped by the screen-off timeout
            int delay = DisplayDefaults.columnsLarge * 1000;
            if (delay > this.screenOffTimeout) {
                delay = this.screenOffTimeout;
            }
            this.handler.postDelayed(this.slideShowTask, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch, before it is handled, restarts both timers. An exception from the view
        // hierarchy is swallowed and the event is reported as unhandled.
        scheduleHideControls();
        scheduleSlideShowStart();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void finish() {
        // Hands the shown entity to SharedElementHolder before finishing. The paths here that call
        // finish include slide-up dismiss, onCancelLock and an empty list in onStartClick.
        SharedElementHolder.setPending(getCurrentEntity());
        super.finish();
    }

    @Override
    public List<MenuItem2> getExtraItems() {
        return OptionLists.fixedOptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_preview_hb;
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        // Rebuilt from the current entity on each call, so the options match whichever item is
        // shown.
        ArrayList<MenuItem2> items = new ArrayList();
        ActionMenus.addImageOptions(items, getCurrentEntity());
        return items;
    }

    public void resumeFromSlideShow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Moves the pager to the entity the slide show stopped on, without animation. slideStarted
        // is set so that the idle timer does not start a new show.
        this.currentPosition = this.entities.indexOf(this.slideHelper.getCurrentEntity());
        this.viewPager.setCurrentItem(this.currentPosition, false);
        this.viewPager.postDelayed(this::resumeSlideShow, 300L);
        this.slideStarted = true;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {

        // Chooses the action by the item's title resource. Each action works on getCurrentEntity
        // at the moment of the click.
        if (item.getTitleId() == R.string.string_move_cp) {
            List<ImageEntity> list = new ArrayList<ImageEntity>(1);
            list.add(getCurrentEntity());
            MoveToAlbumActivity.start(this, list, true);
        } else if (item.getTitleId() == R.string.move) {
            moveCurrentToAlbum();
        } else if (item.getTitleId() == R.string.slideshow) {
            startSlideShow();
        } else if (item.getTitleId() == R.string.all) {
            new ImageMenuPopup(this, 1, this).show(view);
        } else if (item.getTitleId() == R.string.rotate_left) {
            // Rotate left is passed as 270 degrees and rotate right as 90.
            ImageActions.rotateImage(getCurrentEntity(), 270);
        } else if (item.getTitleId() == R.string.rotate_right) {
            ImageActions.rotateImage(getCurrentEntity(), 90);
        } else if (item.getTitleId() == R.string.rotate_180) {
            ImageActions.rotateImage(getCurrentEntity(), 180);
        } else if (item.getTitleId() == R.string.rename) {
            showRenameDialog();
        } else if (item.getTitleId() == R.string.set_wallpaper) {
            ImageActions.setAsWallpaper(this, getCurrentEntity());
        } else if (item.getTitleId() == R.string.save_as) {
            ImageActions.exportBitmap(this, getCurrentEntity());
        } else if (item.getTitleId() == R.string.open_with) {
            ImageActions.openWith(this, getCurrentEntity());
        } else if (item.getTitleId() == R.string.unhide) {
            List<ImageEntity> list = new ArrayList<ImageEntity>(1);
            list.add(getCurrentEntity());
            // On success it toasts a count of 1 and posts PrivacyChangeEvent, the event type that
            // onPrivacyChange handles by dropping the shown item.
            if (HideDatabaseManager.getInstance().moveToAlbum(list, "")) {
                ToastUtils.showShort(this, getString(R.string.setting_unhide_photo_tips, 1));
                MainThreadDispatcher.getInstance().post(new PrivacyChangeEvent());
            }
        } else if (item.getTitleId() == R.string.move_to_privacy) {
            List<ImageEntity> list = new ArrayList<ImageEntity>(1);
            list.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.start(this, list);
        } else if (item.getTitleId() == R.string.details) {
            if (isPrivacy) {
                DetailPrivacyActivity.startPrivate(this, getCurrentEntity());
            } else {
                DetailPreviewActivity.startPreview(this, getCurrentEntity());
            }
        }
    }

    @Override
    protected boolean handleRestore(Bundle bundle) {
        NotchUtils.setNotchFullscreen(this);
        return super.handleRestore(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads the image cursor for request 1 whatever the result, and for requests 2, 3 and 4
        // only when the result is RESULT_OK.
        if (((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK) || requestCode == 1 || (requestCode == 4 && resultCode == RESULT_OK)) {
            ImageCursorReader.getInstance().reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back during a slide show returns to normal preview instead of closing the screen.
        if (this.slideHelper != null && this.slideHelper.isPlaying()) {
            resumeFromSlideShow();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Closes only when a privacy list is shown. Other previews ignore the event.
        if (this.isPrivacy) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Configuration changes reach SlideController only while a show is playing.
        if (this.slideHelper != null && this.slideHelper.isPlaying()) {
            this.slideHelper.onConfigurationChanged();
        }
    }

    @Subscribe
    public void onDataChange(ImageEntityHolder event) {
        int type = event.index;
        // Type 3 only refreshes the pages. The list is not changed.
        if (type == 3) {
            this.adapter.notifyDataSetChanged();
        }
        // change types after which the shown item leaves this preview
        if ((type == 8 || type == 10 || type == 7 || type == 6 || (type == 4 && this.groupEntity != null))
                || (type == 1 && this.groupEntity != null && this.groupEntity.getId() == 2)) {
            // Type 4 with a group whose id is 2, 6, 3 or 8 removes nothing, but still re-syncs the
            // pager and refreshes. Any other type that passed the outer test removes the item at
            // the pager's current index.
            if (type != 4 || (this.groupEntity.getId() != 2 && this.groupEntity.getId() != 6 && this.groupEntity.getId() != 3 && this.groupEntity.getId() != 8)) {
                this.entities.remove(this.viewPager.getCurrentItem());
            }
            if (this.entities.size() == 0) {
                // PreviewEmptyEvent is posted only when there is no group, then the activity ends.
                if (this.groupEntity == null) {
                    MainThreadDispatcher.getInstance().post(new PreviewEmptyEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            if (this.currentPosition > 0) {
                this.viewPager.setCurrentItem(this.currentPosition, false);
            }
            this.adapter.notifyDataSetChanged();
            refreshInfo();
        }
        ImageEntity entity = event.getImageEntity();
        // Type 5 with no group inserts the event's entity at currentPosition, clamped to 0..size,
        // then steps forward. For example, at index 2 the insert pushes the shown item to 3, and
        // the pager moves to 3 to stay on it.
        if (!(type != 5 || this.groupEntity != null || entity == null)) {
            if (this.currentPosition < 0) {
                this.currentPosition = 0;
            }
            if (this.currentPosition > this.entities.size()) {
                this.currentPosition = this.entities.size();
            }
            this.entities.add(this.currentPosition, entity);
            this.currentPosition++;
            this.adapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(this.currentPosition, false);
        }
    }

    @Subscribe
    public void onDataDelete(EntityListHolder event) {
        List<ImageEntity> items = event.getEntities();
        if (this.entities != null) {
            // The shown entity is saved before removeAll so its new index can be found. For
            // example, [a,b,c,d] showing c with a deleted moves c to index 1. If c itself was
            // deleted, the position is left as it was.
            final ImageEntity currentEntity = this.entities.get(this.currentPosition);
            this.entities.removeAll(items);
            if (this.entities.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            int index = this.entities.indexOf(currentEntity);
            if (index >= 0) {
                this.currentPosition = index;
            }
            this.adapter.notifyDataSetChanged();
            refreshInfo();
        }
    }

    @Subscribe
    public void onDataInsert(EntityListHolderAlt event) {
        // Here, hideFolders appends and leaves the index as it is. Otherwise the items are
        // prepended and the index moves by their count; for example, position 2 plus 3 new items
        // gives 5.
        if (this.updateData && !this.isPrivacy) {
            if (DisplayDefaults.hideFolders) {
                this.entities.addAll(event.getEntities());
            } else {
                this.entities.addAll(0, event.getEntities());
                this.currentPosition += event.getEntities().size();
            }
            this.adapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(this.currentPosition, false);
        }
        // Applies only when the first new entity's bucket id equals the group's. The rest of the
        // batch is not checked. A prepend re-finds the shown entity by indexOf.
        if (!this.updateData && event.getEntities().size() > 0 && this.groupEntity != null && ((ImageEntity) event.getEntities().get(0)).getBucketId() == this.groupEntity.getBucketId() && this.entities != null) {
            if (DisplayDefaults.hideFolders) {
                this.entities.addAll(event.getEntities());
            } else {
                final ImageEntity currentEntity = this.entities.get(this.currentPosition);
                this.entities.addAll(0, event.getEntities());
                int index = this.entities.indexOf(currentEntity);
                if (index >= 0) {
                    this.currentPosition = index;
                }
            }
            this.adapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(this.currentPosition, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both pending tasks so they never run on this activity's views after it is
        // destroyed.
        this.topBar.removeCallbacks(this.hideControlsTask);
        this.handler.removeCallbacks(this.slideShowTask);
        super.onDestroy();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // Only privacy previews respond, through the base class's showPrivacyIfNeeded.
        if (this.isPrivacy) {
            showPrivacyIfNeeded();
        }
    }

    @Subscribe
    public void onPrivacyChange(PrivacyChangeEvent event) {
        // Drops the item at the pager's current index whatever the event holds, and ends the
        // activity once the list is empty.
        if (!this.entities.isEmpty()) {
            this.entities.remove(this.viewPager.getCurrentItem());
        }
        if (this.entities.size() == 0) {
            AndroidUtil.end(this);
            return;
        }
        if (this.currentPosition > 0) {
            this.viewPager.setCurrentItem(this.currentPosition, false);
        }
        this.adapter.notifyDataSetChanged();
        refreshInfo();
    }

    @Subscribe
    public void onRotateImage(IndexHolder indexHolder) {
        // The holder's value is used directly as the rotation angle in degrees.
        ImageActions.rotateImage(getCurrentEntity(), indexHolder.value);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        // Refreshes the pages only. The list is unchanged.
        if (this.entities != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Public with a single View parameter, the signature that android:onClick in a layout
     * requires.
     */
    public void onStartClick(View view) {
        if (ViewHelper.isRapidClick()) {
            return;
        }

        // An empty list toasts and closes the screen. A pager index past the end only toasts.
        if (this.entities.isEmpty()) {
            ToastUtils.showShort(this, R.string.content_empty);
            finish();
            return;
        }

        if (this.viewPager.getCurrentItem() >= this.entities.size()) {
            ToastUtils.showShort(this, R.string.content_empty);
            return;
        }

        final int id = view.getId();

        if (id == R.id.activity_back) {
            onBackPressed();
        } else if (id == R.id.favorite) {
            SpringAnimator.getInstance().restartAnimation(view);
            ImageEntity currentEntity = getCurrentEntity();
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity);
            // The selected state is set to the old favorite flag before toggling, which equals the
            // new flag's inverse and matches refreshInfo.
            this.favoriteView.setSelected(currentEntity.isFavorite());
            ImageActions.setFavorite(this, list, !currentEntity.isFavorite());
        } else if (id == R.id.menu) {
            new AlbumMenu(this, this).show(view);
        } else if (id == R.id.move) {
            List<ImageEntity> list = new ArrayList<ImageEntity>(1);
            list.add(getCurrentEntity());
            // With only one item left, setCancelable(false) is called before openImages.
            if (this.entities.size() == 1) {
                setCancelable(false);
            }
            openImages(list);
        } else if (id == R.id.copy) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            ImageActions.updateImages(this, list, null);
        } else if (id == R.id.exif) {
            ImageActions.openInEditor(this, getCurrentEntity());
        } else if (id == R.id.share) {
            ArrayList<ImageEntity> list = new ArrayList<>();
            list.add(getCurrentEntity());
            ImageActions.showCopyDialog(this, list);
        } else if (id == R.id.edit) {
            ImageActions.editImage(this, getCurrentEntity());
        } else if (id == R.id.asset) {
            moveCurrentToAlbum();
        } else if (id == R.id.share_other) {
            ShareActivity.startShareDirect(this, this.entities, null, getCurrentEntity());
        } else if (id == R.id.delete) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            ImageActions.showDeleteDialog(this, list, null);
        } else if (id == R.id.select) {
            // The selector gets the opposite of the check's current state, then the check flips.
            // Without a selector only the view flips.
            if (this.pictureSelector != null) {
                this.pictureSelector.setSelected(getCurrentEntity(), !this.imgSelect.isSelected());
            }
            this.imgSelect.setSelected(!this.imgSelect.isSelected());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus with no show playing, both timers restart. On losing focus both are
        // cancelled, so the bars do not vanish and a show does not start behind another window.
        if (hasFocus) {
            if (this.slideHelper != null && !this.slideHelper.isPlaying()) {
                scheduleSlideShowStart();
                scheduleHideControls();
            }
        } else {
            if (this.topBar != null) {
                this.topBar.removeCallbacks(this.hideControlsTask);
            }
            this.handler.removeCallbacks(this.slideShowTask);
        }
    }

    @Override
    protected boolean shouldUpdateStatusBar() {
        // Returns false; this screen shows and hides the status bar itself through showStatusBar
        // and hideStatusBar.
        return false;
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    @Override
    protected void onContentReady(View view, Bundle bundle) {
        // Every view field and slideHelper must be bound before loadIntentData runs, because it
        // uses them straight away.
        super.onContentReady(view, bundle);
        StatusBarUtils.setStatusBarTransparent(this, false);
        final SlideTouchLayout slideTouchLayout = findViewById(R.id.slide_view);
        this.slideHelper = new SlideController(this, slideTouchLayout);
        this.viewPager = findViewById(R.id.picture_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.slide_up_layout);
        // Sliding the layout away finishes the screen. The detail action opens the privacy or
        // normal detail screen, the same choice as the details menu item.
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onDetail() {
                if (isPrivacy) {
                    DetailPrivacyActivity.startPrivate(PhotoPreviewActivity.this, getCurrentEntity());
                } else {
                    DetailPreviewActivity.startPreview(PhotoPreviewActivity.this, getCurrentEntity());
                }
            }
        });
        slideUpLayout.bindViewPager(findViewById(R.id.detail_view), this.viewPager);
        this.topBar = findViewById(R.id.top_bar);
        this.bottomBar = findViewById(R.id.bottom_bar);
        slideUpLayout.addIgnoredView(findViewById(R.id.info_layout));
        slideUpLayout.addIgnoredView(this.bottomBar);
        this.favoriteView = findViewById(R.id.favorite);
        this.showControlsHint = findViewById(R.id.show_controls_hint);
        this.imgSelect = findViewById(R.id.select);
        this.imgSelect.setBackgroundView(findViewById(R.id.item_mask));
        this.dateText = findViewById(R.id.txt_date);
        // The date and name labels become visible only when their preferences are on. refreshInfo
        // sets their text either way.
        if (AppPreferences.getInstance().isShowPicTime()) {
            this.dateText.setVisibility(View.VISIBLE);
        }
        this.nameText = findViewById(R.id.txt_info);
        if (AppPreferences.getInstance().isShowPicAddr()) {
            this.nameText.setVisibility(View.VISIBLE);
        }
        // Back, favorite and menu are wired to onStartClick here. onStartClick handles more ids
        // than these three.
        findViewById(R.id.activity_back).setOnClickListener(this::onStartClick);
        this.favoriteView.setOnClickListener(this::onStartClick);
        findViewById(R.id.menu).setOnClickListener(this::onStartClick);
        loadIntentData();
    }
}
