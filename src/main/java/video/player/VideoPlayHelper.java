/*
 * Static helpers for the video screen: sizing the TextureView for a display mode, sizing an ad
 * container, applying fullscreen system UI and bar colors, and mapping the stored orientation to
 * an icon and a requested orientation. getVideoSize reads two values from PlaybackManager, turns
 * them into a ratio and picks a DisplayUtils fitting for the mode. resizeVideoView then applies
 * that size, scaled, to the TextureView and, while controls are visible, to an overlay view.
 */
package video.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.gallery.DrawableIds2;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.util.library.DisplayUtil;

public class VideoPlayHelper {

    /**
     * Returns {width, height} for a display mode; {0, 0} means "use full screen" to
     * resizeVideoView. The engine's duration and progress are used as the two video dimensions
     * here.
     */
    public static float[] getVideoSize(VideoPlayActivity videoPlayActivity, int mode) {
        // Returning {0, 0} here, before the division, keeps a zero from ever reaching the ratio.
        int duration = PlaybackManager.getInstance().getDuration();
        int progress = PlaybackManager.getInstance().getProgress();
        if (progress == 0 || duration == 0) {
            return new float[]{0.0f, 0.0f};
        }
        // Example: values 1920 and 1080 give a ratio of 1.7778.
        float ratio = ((float) duration) / ((float) progress);
        float[] size;
        // Modes 3, 4 and 5 fit fixed 2:1, 16:9 and 4:3 shapes and ignore ratio; 1 fills the
        // screen; 2 keeps the raw size when it fits; 6 and 7 fill the width or the height at
        // ratio; any other mode fits ratio to the screen. Example: mode 5 on a 1080x1920 screen
        // compares 1.3333 with 0.5625, fills the width and returns {1080, 810}.
        switch (mode) {
            case 4:
                size = DisplayUtils.fit16to9(videoPlayActivity, ratio);
                break;
            case 5:
                size = DisplayUtils.fit4to3(videoPlayActivity, ratio);
                break;
            case 1:
                size = DisplayUtils.getFullSize(videoPlayActivity);
                break;
            case 2:
                size = DisplayUtils.fitVideoSize(videoPlayActivity, duration, progress);
                break;
            case 6:
                size = DisplayUtils.fitByWidth(videoPlayActivity, ratio);
                break;
            case 3:
                size = DisplayUtils.fit2to1(videoPlayActivity, ratio);
                break;
            case 7:
                size = DisplayUtils.fitByHeight(videoPlayActivity, ratio);
                break;
            default:
                size = DisplayUtils.fitByScale(videoPlayActivity, ratio);
                break;
        }
        return size;
    }

    public static void resizeAdContainer(Activity activity, NativeAdsContainer nativeAdsContainer) {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) nativeAdsContainer.getLayoutParams();
        // Integer arithmetic: a screen dimension of 1080 gives 720 by 540. The cast requires the
        // container's parent to be a LinearLayout.
        layoutParam.width = (DisplayUtil.getScreenDimension(activity) * 2) / 3;
        layoutParam.height = DisplayUtil.getScreenDimension(activity) / 2;
        nativeAdsContainer.setLayoutParams(layoutParam);
    }

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        // The three flag helpers always get the same value, so fullscreen is entered or left as
        // one step.
        SystemUiHelper.setHideNavigation(activity, fullscreen);
        SystemUiHelper.setLowProfile(activity, fullscreen);
        SystemUiHelper.setLayoutHideNavigation(activity, fullscreen);
    }

    public static void setStatusAndNavColor(Activity activity, int color) {
        // From Lollipop the bars become opaque in the given color, with content laid out beneath
        // them. On KitKat only translucent bars are set and the color is ignored. Older versions
        // are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static void setOrientationIcon(ImageView imageView) {
        int orientation = PlayerPreferences.getInstance().getOrientation();
        // Uses the same preference values as applyOrientation: 2 landscape, 1 portrait, anything
        // else auto.
        switch (orientation) {
            case 2:
                imageView.setImageResource(DrawableIds2.ic_play_orientation_landscape);
                break;
            case 1:
                imageView.setImageResource(DrawableIds2.ic_play_orientation_portrait);
                break;
            default:
                imageView.setImageResource(DrawableIds2.ic_play_orientation_auto);
                break;

        }

    }

    public static void applyOrientation(VideoPlayActivity videoPlayActivity) {
        int orientation = PlayerPreferences.getInstance().getOrientation();
        switch (orientation) {
            case 2:
                videoPlayActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 1:
                videoPlayActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                videoPlayActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;

        }
    }

    /**
     * The size is multiplied by scale. A zero dimension falls back to the real screen size, unscaled. The
     * overlay view copies the size only while controls are visible.
     */
    public static void resizeVideoView(VideoPlayActivity videoPlayActivity, TextureView textureView, View view, int mode, float scale) {
        // A null textureView leaves both views untouched.
        if (textureView != null) {
            float[] size = getVideoSize(videoPlayActivity, mode);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            // Each dimension falls back on its own; with a size of {1080, 810} and a scale of 1.5,
            // the view becomes 1620 by 1215.
            layoutParams.width = size[0] == 0.0f ? DisplayUtils.getScreenSize(videoPlayActivity)[0] : (int) (size[0] * scale);
            layoutParams.height = size[1] == 0.0f ? DisplayUtils.getScreenSize(videoPlayActivity)[1] : (int) (size[1] * scale);
            // Both views need FrameLayout parents for these casts to hold.
            if (videoPlayActivity.isControlsVisible()) {
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams2.width = layoutParams.width;
                layoutParams2.height = layoutParams.height;
                view.setLayoutParams(layoutParams2);
            }
            textureView.setLayoutParams(layoutParams);
        }
    }
}
