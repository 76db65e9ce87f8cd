/*
 * Runs the video album screen and hands most of its work to one of two page objects, an
 * ImageAlbumPage or a VideoAlbumPage, picked from a stored preference. onContentReady binds the
 * views and attaches the first page. Menu lists, menu clicks it does not handle itself, back
 * presses and shared-element positions then go to whichever page is current. A page must be
 * attached before setAlbumVisible is called, and the page is detached when it is replaced and when
 * the activity is destroyed.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.main.StringIds;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.ImageMenuPopup;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import app.album.view.BaseGalleryPage;
import app.album.view.ImageAlbumPage;
import app.album.view.VideoAlbumPage;
import photo.database.ImageCursorReader;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.ViewBuilder;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.ImageActions;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.AndroidUtil;
import com.util.library.ActivityStack;

import java.util.List;

public class VideoAlbumActivity extends BaseGalleryActivity implements View.OnClickListener, ActionPopup.ItemMenuListener {

    private ViewFlipper flipper;
    private TextView titleView;
    private ViewGroup contentContainer;
    /**
     * The current page. It stays null until onContentReady calls switchPresenter, which is why the
     * menu getters and several callbacks check it.
     */
    private BaseGalleryPage albumPresenter;
    private ViewGroup adContainer;

    public static void start(Context context) {
        AndroidUtil.start(context, VideoAlbumActivity.class);
    }

    /**
     * titleView is set only in onContentReady, so a count reported before then is dropped.
     */
    public void setCount(int count) {
        if (titleView != null)
            titleView.setText(getString(StringIds.count_format, count));
    }

    /**
     * Each time the album is shown, the current page builds a fresh content view, which becomes
     * the container's only child. Flipper child 1 holds that container; child 0 is shown
     * otherwise.
     */
    public void setAlbumVisible(boolean visible) {
        View content;
        if (visible) {
            content = albumPresenter.createContentView();
            contentContainer.removeAllViews();
            contentContainer.addView(content);
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(0);
        }
    }

    /**
     * The old page is detached before the new one is attached to the ad container, so at most one
     * page stays attached. true selects ImageAlbumPage and false selects VideoAlbumPage.
     */
    public void switchPresenter(boolean imgAlbum) {
        if (albumPresenter != null)
            albumPresenter.detach();
        albumPresenter = imgAlbum ? new ImageAlbumPage(this) : new VideoAlbumPage(this);
        albumPresenter.attach(adContainer);
    }

    @Override
    protected void onContentReady(View rootView, Bundle state) {
        super.onContentReady(rootView, state);
        flipper = findViewById(ResourceIds.view_flipper);
        ImageView backBtn = findViewById(ResourceIds.back_button);
        backBtn.setOnClickListener(this);
        TextView titleTextView = findViewById(ResourceIds.title_text);
        titleTextView.setText(StringIds.video_album_title);
        titleView = findViewById(ResourceIds.count_text);
        ImageView moreIcon = findViewById(ResourceIds.more_button);
        moreIcon.setOnClickListener(this);
        ImageView cameraIcon = findViewById(ResourceIds.camera_button);
        cameraIcon.setOnClickListener(this);
        contentContainer = flipper.findViewById(ResourceIds.album_content);
        adContainer = findViewById(ResourceIds.ad_container);
        boolean imgMode = AppPreferences.getInstance().isVideoAlbumShowType();
        switchPresenter(imgMode);
    }

    @Override
    public List<MenuItem2> getExtraItems() {
        return OptionLists.hiddenOptions();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_video_album;
    }

    /**
     * Each of the four menu getters returns null while no page exists and otherwise the current
     * page's list, so the menus follow the page after a switch.
     */
    @Override
    public List<MenuItem2> getMenuItems() {
        return albumPresenter == null ? null : albumPresenter.getMenuItems();
    }

    @Override
    public List<MenuItem2> getSelectedItems() {
        return albumPresenter == null ? null : albumPresenter.getSelectedItems();
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return albumPresenter == null ? null : albumPresenter.getTopItems();
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        return albumPresenter == null ? null : albumPresenter.getFooterItems();
    }

    /**
     * Items are matched by their text resource. Sort, view type and filter open the same popup
     * with modes 1, 2 and 3. The two show items store the choice before switching page, so the
     * screen reopens in that mode. Anything not matched here goes to the current page.
     */
    @Override
    public void onMenuItemClick(MenuItem2 item, View anchor) {
        if (item.getTextRes() == StringIds.menu_sort) {
            new ImageMenuPopup(this, 1, this).show(anchor);
        } else if (item.getTextRes() == StringIds.menu_show_videos) {
            AppPreferences.getInstance().setVideoAlbumShowType(false);
            switchPresenter(false);
        } else if (item.getTextRes() == StringIds.menu_show_albums) {
            AppPreferences.getInstance().setVideoAlbumShowType(true);
            switchPresenter(true);
        } else if (item.getTextRes() == StringIds.menu_view_type) {
            new ImageMenuPopup(this, 2, this).show(anchor);
        } else if (item.getTextRes() == StringIds.menu_filter) {
            new ImageMenuPopup(this, 3, this).show(anchor);
        } else if (item.getTextRes() == StringIds.menu_maker) {
            ImageActions.openMakerApp(this);
        } else if (item.getTextRes() == StringIds.menu_feedback) {
            ContextHelper.openFeedback(this);
        } else if (albumPresenter != null) {
            albumPresenter.onMenuItemClick(item, anchor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 refreshes the image reader whatever the result. Codes 6 and 8 act only on
        // RESULT_OK, and then make the current page handle a back press.
        if (requestCode == 1) {
            ImageCursorReader.getInstance().refresh();
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6 || requestCode == 8) {
                if (albumPresenter != null)
                    albumPresenter.onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The current page gets the back press first and consumes it by returning true. Otherwise,
        // if this is the only activity on the stack, the app's launch intent is started before
        // finishing, so leaving returns to the app's start screen; a failure there is only logged.
        if (albumPresenter == null || !albumPresenter.onBackPressed()) {
            if (ActivityStack.getInstance().getActivityCount() <= 1) {
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.back_button) {
            onBackPressed();
        } else if (id == ResourceIds.more_button) {
            new AlbumMenu(this, this).show(v);
        } else if (id == ResourceIds.camera_button) {
            requestCameraPermission();
        }
    }

    @Override
    protected void onDestroy() {
        if (albumPresenter != null)
            albumPresenter.detach();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh ViewBuilder event through the main-thread dispatcher.
        MainThreadDispatcher.getInstance().post(ViewBuilder.create());
    }

    @Override
    protected boolean shouldUseSharedElements() {
        return true;
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    /**
     * Sets the inherited mode field to the entity's position in the current page, for the
     * shared-element transition.
     */
    @Override
    public void onSharedElementReady(ImageEntity entity) {
        if (albumPresenter != null)
            this.mode = albumPresenter.positionOf(entity);
    }
}
