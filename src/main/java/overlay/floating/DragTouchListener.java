/*
 * Turns raw touch events on a view into press, drag, release and click callbacks on a
 * TouchCallback. ACTION_DOWN records the pointer's raw screen position and clears the moved flag.
 * Each ACTION_MOVE whose offset from that position reaches the touch slop on either axis reports
 * an integer delta and advances the recorded position. ACTION_UP reports release, then a click
 * only when no drag was reported since the down.
 */
package overlay.floating;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.util.library.Logger;

public class DragTouchListener implements View.OnTouchListener {

    private float lastRawX;
    private float lastRawY;
    private boolean moved;
    /**
     * Zero until the first ACTION_DOWN fills it in, then kept for the listener's lifetime.
     */
    private float touchSlop;

    private final TouchCallback callback;

    public DragTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    public interface TouchCallback {

        void onRelease();

        void onPress();

        void onClick(View v);

        void onDrag(View v, int dx, int dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Any other action, such as a cancel, produces no callback and leaves the recorded
        // position and moved flag as they are.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                callback.onPress();
                lastRawX = motionEvent.getRawX();
                lastRawY = motionEvent.getRawY();
                if (touchSlop == 0) {
                    int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Logger.debugEnabled) {
                        Log.e("VideoFloatingSize", "touchSlop:" + touchSlop);
                    }
                    // The system slop is floored at 5 pixels, so a slop of 3 becomes 5 while 16
                    // stays 16.
                    this.touchSlop = Math.max(5, touchSlop);
                }
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();

                // With slop 16, last X 100 and new X 110, Y unchanged, nothing is reported and
                // lastRawX stays 100, so small moves add up until one axis reaches 16.
                if (Math.abs(rawX - lastRawX) >= touchSlop || Math.abs(rawY - lastRawY) >= touchSlop) {
                    // 更新参数
                    float x = rawX - lastRawX;
                    float y = rawY - lastRawY;

                    lastRawX = rawX;
                    lastRawY = rawY;

                    // The cast drops the fraction, while lastRawX/lastRawY have already moved by
                    // the full float delta, so a move of 16.7 reports 16 and the 0.7 is lost.
                    int dx = (int) x;
                    int dy = (int) y;
                    if (!moved) {
                        moved = true;
                    }

                    callback.onDrag(v, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                callback.onRelease();
                if (!moved) {
                    callback.onClick(v);
                }
                break;
        }
        // Every event is consumed; returning false on ACTION_DOWN would stop the later move and up
        // events from arriving here.
        return true;
    }
}
