package overlay.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.util.library.ActivityStack;
import video.player.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingVideoWindowTest {

    private static FloatingVideoView floatingView(List<View> views) {
        for (View view : views) {
            if (view instanceof FloatingVideoView) {
                return (FloatingVideoView) view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void draggedToTheBottomEdgeTheWindowClosesAndPlaybackStops() {
        ActivityStack.getInstance().init(RuntimeEnvironment.getApplication());
        Context context = ActivityStack.getInstance().getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.restartControl();
        shadowOf(Looper.getMainLooper()).idle();
        FloatingVideoView view = floatingView(windows.getViews());
        assertEquals(2, manager.getState().getType());

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Past the left edge the window stops at x = 0.
        touch(view, MotionEvent.ACTION_MOVE, -5000, 5000);
        assertEquals(0, ((WindowManager.LayoutParams) view.getLayoutParams()).x);
        touch(view, MotionEvent.ACTION_UP, -5000, 5000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, manager.getState().getType());
        assertTrue(manager.isStopped());
        assertFalse(windows.getViews().contains(view));
    }

    @Test
    public void shownTwiceThenHiddenTheWindowLeavesNoReceiverRegistered() {
        ActivityStack.getInstance().init(RuntimeEnvironment.getApplication());
        Application app = ActivityStack.getInstance().getApplication();
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.restartControl();
        manager.restartControl();
        shadowOf(Looper.getMainLooper()).idle();

        manager.releaseProgress();

        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver.getClass().getName().startsWith(FloatingVideoWindow.class.getName()));
        }
    }
}
