/*
 * Lets the user crop a local image file and apply it as the home-screen wallpaper, the lock-screen
 * wallpaper, or both. The static starters put the file URI, the target-screen flags and the image
 * orientation into an intent. On restore those values are read back into fields. On content ready
 * the image is loaded into the crop view, and the confirm button stays inactive until the load
 * succeeds. Confirming crops the image in the view, then hands the bitmap to a background thread
 * that applies it and always finishes the activity afterwards.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.common.gallery.StringIds;
import video.player.SystemUiHelper;
import app.executor.BackgroundExecutor;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.CropResultListener;
import com.prisario.gallery.module.crop.CropStateListener;
import com.prisario.gallery.module.crop.MaxImageView;
import com.util.library.ActivityStack;
import com.util.library.AndroidUtil;
import com.util.library.NotchUtils;
import com.util.library.ToastUtils;

import java.io.File;

public class SetWallpaperActivity extends BaseActivity {
    private View confirmView;
    private View loadingView;
    private MaxImageView cropImageView;
    private Uri imageUri;
    private int imageOrientation;
    private boolean homeScreen;
    private boolean lockScreen;
    /**
     * True only while applyWallpaper runs on the worker thread, so setWallpaper refuses a second
     * bitmap during that time.
     */
    private boolean isSetting;

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onConfirmClick(View view) {
        cropAndSet();
    }

    /**
     * Runs on the background executor, so finishing is posted to the UI thread and the toast uses
     * the top activity from ActivityStack. Success and failure both end with the bitmap recycled
     * and the activity finished.
     */
    private void applyWallpaper(WallpaperManager manager, Bitmap bitmap) {
        isSetting = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Both flags give FLAG_LOCK | FLAG_SYSTEM, lock only gives FLAG_LOCK, and every
                // other case, including both false, gives FLAG_SYSTEM.
                int flags = homeScreen && lockScreen ? WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM :
                        lockScreen ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
                // A null visible crop applies the whole already-cropped bitmap, and true allows
                // the wallpaper to be backed up.
                manager.setBitmap(bitmap, null, true, flags);
            } else {
                // Before API 24 there is no per-screen flag, so the screen choice is ignored here.
                manager.setBitmap(bitmap);
            }
            ToastUtils.showShort(ActivityStack.getInstance().getTopActivity(), StringIds.wallpaper_set_success);
        } catch (Exception e) {
            ToastUtils.showShort(ActivityStack.getInstance().getTopActivity(), StringIds.wallpaper_set_failed);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            isSetting = false;
            runOnUiThread(() -> finish());
        }
    }

    public static void startForBothScreens(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        launchWallpaperActivity(activity, entity, intent);
    }

    public static void startForHomeScreen(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        launchWallpaperActivity(activity, entity, intent);
    }

    public static void startForLockScreen(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        launchWallpaperActivity(activity, entity, intent);
    }

    public static void launchWallpaperActivity(BaseActivity activity, ImageEntity entity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        intent.setData(Uri.fromFile(new File(entity.getPath())));
        intent.putExtra("image_orientation", entity.getOrientation());
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_set_wallpaper;
    }

    @Override
    protected boolean handleRestore(Bundle savedInstanceState) {
        // Without a data URI nothing can be loaded, so the activity ends early and returns true
        // without running the superclass restore or the fullscreen setup.
        Intent intent = getIntent();
        imageUri = intent.getData();
        if (imageUri == null) {
            ToastUtils.showShort(this, StringIds.wallpaper_set_failed);
            AndroidUtil.end(this);
            return true;
        }
        // Defaults of true mean an intent missing either extra targets that screen.
        homeScreen = intent.getBooleanExtra("home_screen", true);
        lockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        NotchUtils.setNotchFullscreen(this);
        SystemUiHelper.setHideNavigation(this, true);
        SystemUiHelper.setLowProfile(this, true);
        SystemUiHelper.setLayoutHideNavigation(this, true);
        return super.handleRestore(savedInstanceState);
    }

    @Override
    protected void onContentReady(View contentView, Bundle savedInstanceState) {
        super.onContentReady(contentView, savedInstanceState);
        findViewById(ResourceIds.wallpaper_back).setOnClickListener(this::onBackClick);
        confirmView = findViewById(ResourceIds.wallpaper_confirm);
        confirmView.setOnClickListener(this::onConfirmClick);
        TextView titleView = findViewById(ResourceIds.wallpaper_title);
        int titleRes;
        // Before API 24 the title always says home screen, matching the path in applyWallpaper
        // that cannot target the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (homeScreen && lockScreen) {
                titleRes = StringIds.set_home_and_lock_screen;
            } else if (lockScreen) {
                titleRes = StringIds.set_lock_screen;
            } else {
                titleRes = StringIds.set_home_screen;
            }
        } else {
            titleRes = StringIds.set_home_screen;
        }
        titleView.setText(titleRes);
        loadingView = findViewById(ResourceIds.loading_layout);
        cropImageView = findViewById(ResourceIds.wallpaper_image);
        // The confirm view is made visible only after the image loads, so cropAndSet cannot run
        // before the crop view has content.
        cropImageView.loadFromUri(this, imageUri, imageOrientation, new CropStateListener() {
            @Override
            public void onLoadSuccess() {
                loadingView.setVisibility(View.GONE);
                confirmView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed() {
                ToastUtils.showShort(SetWallpaperActivity.this, StringIds.wallpaper_set_failed);
                finish();
            }
        });
    }

    /**
     * The loading view stays visible until applyWallpaper finishes the activity, or until
     * setWallpaper rejects the bitmap.
     */
    protected void cropAndSet() {
        loadingView.setVisibility(View.VISIBLE);
        cropImageView.loadIndexedBitmap(new CropResultListener() {
            @Override
            public void onCropFailed() {
                ToastUtils.showShort(SetWallpaperActivity.this, StringIds.wallpaper_set_failed);
                finish();
            }

            @Override
            public void onCropResult(Bitmap bitmap) {
                setWallpaper(bitmap);
            }
        });
    }

    public void setWallpaper(Bitmap bitmap) {
        // A null crop result, or a tap while an earlier apply is still running, shows a failure
        // toast and hides the loading view without finishing.
        if (isSetting || bitmap == null) {
            ToastUtils.showShort(this, StringIds.wallpaper_set_failed);
            loadingView.setVisibility(View.GONE);
        } else {
            // The WallpaperManager is fetched on the UI thread, then both it and the bitmap are
            // handed to the worker thread.
            WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
            BackgroundExecutor.getInstance().execute(() -> applyWallpaper(wallpaperManager, bitmap));
        }
    }
}
