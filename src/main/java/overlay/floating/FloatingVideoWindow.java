/*
 * Manages two overlay windows through WindowManager: a 16:9 video window the user drags or
 * resizes, and a full-screen, non-touchable layer showing a delete target while the video is
 * pressed. show() attaches the video view at a default offset and registers configuration-change
 * and screen-off receivers. hide() unregisters them and detaches the view. DragTouchListener
 * drives the callbacks: a press adds the delete layer and a drag moves or resizes the video
 * window. A release removes the layer and, when the last body drag reached the bottom edge, closes
 * playback. lastX/lastY mirror the window offset so the configuration receiver can place it again.
 */
package overlay.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import app.gallery.main.DrawableIds;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import video.player.PlaybackManager;
import com.app.gallery.module.video.player.engine.PlayerComponents;

import com.util.library.ActivityStack;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;

public class FloatingVideoWindow implements DragTouchListener.TouchCallback {

    private TextView backgroundView;
    private FrameLayout rootLayout;
    /**
     * Set by each drag of the window body, true when its bottom edge reaches the display height;
     * read on release and reset by show().
     */
    private boolean atBottom = false;

    private FloatingVideoView floatView;

    // 当前的浮窗窗体最小宽度
    private final int minWidth;

    /**
     * Read once in the constructor; it is the upper bound for resizing and the base for the
     * minimum and initial widths.
     */
    private final int screenWidth;

    private final Context context;
    private final WindowManager windowManager;
    /**
     * Layout of the video window, changed in place by drags, resizes and configuration changes,
     * then applied with updateViewLayout.
     */
    private final WindowManager.LayoutParams params;

    /**
     * Last applied window offset, updated on show and on body drags but not by a resize.
     */
    private int lastX;
    private int lastY;

    /**
     * Layout of the full-screen delete layer; FLAG_NOT_TOUCHABLE lets touches pass through it to
     * the video window.
     */
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager layoutWindowManager;

    private ConfigChangeReceiver configReceiver;
    private ScreenOffReceiver screenOffReceiver;

    public FloatingVideoWindow() {
        this.context = ActivityStack.getInstance().getApplication();

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.params = new WindowManager.LayoutParams();

        params.screenOrientation = -1;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside the small window reach the windows
        // behind it; the screen stays on while it is shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.gravity = 51;

        screenWidth = DisplayUtil.getScreenWidth(context);
        minWidth = (int) (screenWidth * 0.5f);

        // With a screen 1080 wide, minWidth is 540 and the initial width is 648, giving a height
        // of 648*9/16 = 364.
        int width = (int) (screenWidth * 0.6f);
        lastX = DensityUtil.dp2px(context, 6.0f);
        lastY = DensityUtil.dp2px(context, 60.0f);
        params.x = lastX;
        params.y = lastY;
        params.width = width;
        params.height = heightForWidth(width);

        layoutWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = -1;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // The real display size includes the system bars; the height is padded by 64dp with a
        // navigation bar and 24dp without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && layoutWindowManager != null) {
            Display display = layoutWindowManager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            layoutParams.width = size.x;
            if (DisplayUtil.hasNavigationBar(context)) {
                layoutParams.height = size.y + DensityUtil.dp2px(context, 64.0f);
            } else {
                layoutParams.height = size.y + DensityUtil.dp2px(context, 24.0f);
            }
        } else {
            layoutParams.width = DisplayUtil.getDisplayWidth(context);
            layoutParams.height = DisplayUtil.getDisplayHeight(context);
        }
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from Android O; earlier
        // releases use TYPE_PHONE.
        int layerType = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.type = layerType;
        layoutParams.type = layerType;
    }

    /**
     * Inner class, so it moves this window's params and floatView directly.
     */
    class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED) && windowManager != null) {
                // 交换保存的横纵坐标, 并限制在屏幕范围内
                params.x = lastY;
                params.y = lastX;

                // With lastX 18 and lastY 180 the window goes to x 180, y 18; if its width is 648
                // on a display 720 wide, 180+648 >= 720 pulls x back to 72. Only the top edge is
                // clamped for y.
                if (params.x <= 0) {
                    params.x = 0;
                }
                if (params.x + params.width >= DisplayUtil.getDisplayWidth(FloatingVideoWindow.this.context)) {
                    params.x = DisplayUtil.getDisplayWidth(FloatingVideoWindow.this.context) - params.width;
                }
                if (params.y <= 0) {
                    params.y = 0;
                }
                windowManager.updateViewLayout(floatView, params);
            }
        }
    }

    /**
     * 息屏广播接收
     */
    static class ScreenOffReceiver extends BroadcastReceiver {
        /**
         * Static, so it holds no reference to a window instance. On screen off it stops
         * PlaybackManager when the state's type equals 2, running the check and the stop on a new
         * thread so onReceive does not wait for them.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                new Thread() {
                    @Override
                    public void run() {
                        if (PlaybackManager.getInstance().getState().getType() == 2) {
                            PlaybackManager.getInstance().stop();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * The view and its DragTouchListener are created once and reused. The view is added only when
     * it has no parent, after binding the floatingShown listener. Each add resets the offset to
     * 6dp, 60dp and syncs lastX/lastY. Exceptions from addView or updateViewLayout are swallowed,
     * so a failed add leaves no window and no error.
     */
    private void showWindow() {
        if (floatView == null) {
            floatView = new FloatingVideoView(context);
            floatView.setGestureDetector(new DragTouchListener(this));
        }

        if (floatView.getParent() == null) {
            PlaybackManager.getInstance().bindListener(PlayerComponents.floatingShown(null));
            try {
                windowManager.addView(floatView, params);

                params.x = DensityUtil.dp2px(context, 6.0f);
                params.y = DensityUtil.dp2px(context, 60.0f);

                lastX = params.x;
                lastY = params.y;
                windowManager.updateViewLayout(floatView, params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflated once and reused; backgroundView is the delete target whose background shows whether
     * a release will close the video.
     */
    private void inflateLayout() {
        if (rootLayout == null) {
            rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(LayoutIds.layout_float_delete, null);
            backgroundView = rootLayout.findViewById(ResourceIds.float_delete_text);
        }
    }

    // 根据数据宽, 获得高
    private int heightForWidth(int width) {
        // Integer division truncates: 648 gives 364 and 748 gives 420.
        return width * 9 / 16;
    }

    /**
     * Both receiver fields are cleared even when unregistering throws, so the next show()
     * registers new receivers. floatView is dereferenced without a null check, so show() must have
     * run at least once.
     */
    private void removeAll() {
        try {
            if (configReceiver != null) {
                context.unregisterReceiver(configReceiver);
            }
            if (screenOffReceiver != null) {
                context.unregisterReceiver(screenOffReceiver);
            }
        } catch (Exception e) {
        }
        configReceiver = null;
        screenOffReceiver = null;
        if (floatView.getParent() != null) {
            try {
                windowManager.removeView(floatView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRelease() {
        removeLayout();
        if (atBottom) {
            removeLayout();

            PlaybackManager.getInstance().bindListener(PlayerComponents.floatingClosed());

            PlaybackManager.getInstance().stopPlayback();
        }
    }

    @Override
    public void onPress() {
        // Adds the delete layer on every press; addLayout swallows the exception if the layer is
        // already attached.
        addLayout();
    }

    @Override
    public void onClick(View v) {
        // Taps on the resize handle do nothing; any other tapped view is passed to
        // floatView.handleClick().
        int id = v.getId();
        if (id != ResourceIds.float_resize) {
            floatView.handleClick();
        }
    }

    @Override
    public void onDrag(View v, int dx, int dy) {
        // With width 648, dx +100 and screen width 1080, clamp(748, 540, 1080) gives 748 and
        // height 420. Nothing is updated when the clamped width is unchanged, as at either bound.
        // params.x and params.y are left as they are.
        if (v.getId() == ResourceIds.float_resize) {
            int targetWidth = MathUtils.clamp(params.width + dx, minWidth, screenWidth);
            if (params.width != targetWidth) {
                params.width = targetWidth;
                params.height = heightForWidth(targetWidth);
                windowManager.updateViewLayout(floatView, params);
            }
        } else {
            params.x += dx;
            params.y += dy;

            // Left and top are pinned at 0 and the right edge at the display width, while the
            // bottom is not clamped. With display width 1080 and window width 648, x 500 becomes
            // 1080-648 = 432.
            if (params.x <= 0) {
                params.x = 0;
            }
            if (params.x + params.width >= DisplayUtil.getDisplayWidth(context)) {
                params.x = DisplayUtil.getDisplayWidth(context) - params.width;
            }
            if (params.y <= 0) {
                params.y = 0;
            }

            // With display height 2000, y 1700 and height 364, 1700+364 >= 2000 makes atBottom
            // true and switches the delete target to its selected background.
            atBottom = params.y + params.height >= DisplayUtil.getDisplayHeight(context);
            if (!atBottom || rootLayout == null) {
                backgroundView.setBackgroundResource(DrawableIds.float_delete_normal);
            } else {
                backgroundView.setBackgroundResource(DrawableIds.float_delete_selected);
            }

            // Saved for ConfigChangeReceiver, which reads them swapped.
            lastX = params.x;
            lastY = params.y;
            windowManager.updateViewLayout(floatView, params);
        }
    }

    /**
     * Unregisters both receivers and detaches the video view, leaving the delete layer as it is.
     */
    public void hide() {
        removeAll();
    }

    /**
     * Any exception is swallowed, so this is harmless when the layer is not attached.
     */
    public void removeLayout() {
        try {
            layoutWindowManager.removeView(rootLayout);
        } catch (Exception e) {
        }
    }

    /**
     * The layer is added first, then resized from the display's current real size and updated, so
     * its size follows rotations since construction. If addView throws, for example because the
     * layer is already attached, the resize is skipped.
     */
    public void addLayout() {
        inflateLayout();

        try {
            layoutWindowManager.addView(rootLayout, layoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = layoutWindowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                layoutParams.width = size.x;
                if (DisplayUtil.hasNavigationBar(context)) {
                    layoutParams.height = size.y + DensityUtil.dp2px(context, 64.0f);
                } else {
                    layoutParams.height = size.y + DensityUtil.dp2px(context, 24.0f);
                }
            } else {
                layoutParams.width = DisplayUtil.getDisplayWidth(context);
                layoutParams.height = DisplayUtil.getDisplayHeight(context);
            }
            layoutWindowManager.updateViewLayout(rootLayout, layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Resets atBottom and the delete target's background so a new session does not start in the
     * closing state.
     */
    public void show() {
        atBottom = false;
        // 显示悬浮窗
        showWindow();
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(DrawableIds.float_delete_normal);
        }

        // Receivers are registered only when none are held; hide() unregisters them.
        if (configReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
            configReceiver = new ConfigChangeReceiver();
            context.registerReceiver(configReceiver, intentFilter);
        }

        if (screenOffReceiver == null) {
            IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screenOffReceiver = new ScreenOffReceiver();
            context.registerReceiver(screenOffReceiver, screenOffFilter);
        }
    }
}
