package com.android.passwordui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.passwordui.callback.InputCallback;
import com.android.passwordui.callback.ValidationCallback;
import com.android.passwordui.style.CircleIndicatorStyle;
import com.android.passwordui.style.DefaultStyle;
import com.android.passwordui.util.CountdownManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class LockViewTest {

    private static final int WALLPAPER = Color.rgb(0x26, 0x32, 0x38);
    private static final int[] KEYS = {ResourceIds.keyBackground0, ResourceIds.keyBackground1,
            ResourceIds.keyBackground2, ResourceIds.keyBackground3, ResourceIds.keyBackground4,
            ResourceIds.keyBackground5, ResourceIds.keyBackground6, ResourceIds.keyBackground7,
            ResourceIds.keyBackground8, ResourceIds.keyBackground9};

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /** Records what LockView reports, as PasswordOperationView and LockOverlayManager listen. */
    private class Recorder implements InputCallback, ValidationCallback {
        public void onDigitEntered(int count) { events.add("entered " + count); }
        public void onDigitRemoved(int count) { events.add("removed " + count); }
        public void onTextChanged(String text) { events.add("text " + text); }
        public void onCleared() { }
        public void onReset() { events.add("unlocked"); }
        public void onError(int type, String password) { events.add("confirmed " + type + " " + password); }
        public void onProgress(int count) { events.add("wrong " + count); }
    }

    /** A LockView set up as PasswordOperationView does for the unstyled screens (state 0 verifies, 1 sets). */
    private LockView lockView(String password, int type, int state) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockView view = new LockView(activity, null);
        activity.setContentView(view);
        view.setup(password, type, state, new CircleIndicatorStyle(activity), new DefaultStyle(activity));
        Recorder recorder = new Recorder();
        view.setOnInputPasswordListener(recorder);
        view.setOnVerifyCompleteListener(recorder);
        idle(0);
        return view;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(PatternLockView grid, int action, int cell) {
        float unit = grid.getWidth() / 20f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                unit * (3 + 7 * (cell % 3)), unit * (3 + 7 * (cell / 3)), 0));
    }

    private static void drawPattern(LockView view, int... cells) {
        PatternLockView grid = view.findViewById(ResourceIds.d0);
        touch(grid, MotionEvent.ACTION_DOWN, cells[0]);
        for (int cell : cells) touch(grid, MotionEvent.ACTION_MOVE, cell);
        touch(grid, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    /** Taps the pad keys; '<' is the delete key. */
    private static void type(LockView view, String keys) {
        for (char key : keys.toCharArray())
            view.findViewById(key == '<' ? ResourceIds.keyDeleteBackground : KEYS[key - '0']).performClick();
        idle(200);
    }

    private String text(LockView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void patternReportsCellsInOrderAndRefusesShortOnes() {
        LockView view = lockView(null, 0, 1);
        drawPattern(view, 0, 1);
        assertEquals(List.of("removed 2"), events);
        assertEquals(activity.getString(R.string.pu_pattern_too_short), text(view, ResourceIds.V));
        idle(1000);
        drawPattern(view, 6, 4, 2, 5);
        assertEquals("text 6,4,2,5", events.get(1));
        assertEquals(activity.getString(R.string.pu_confirm_pattern), text(view, ResourceIds.R));
    }

    @Test
    public void pinPadReportsEachDigitDeleteAndTheCode() {
        LockView view = lockView("1357", 1, 0);
        type(view, "139<57");
        assertEquals(List.of("entered 1", "entered 2", "entered 3", "entered 2", "entered 3", "entered 4",
                "text 1357", "unlocked"), events);
    }

    @Test
    public void settingPinTakesTwoMatchingEntries() {
        LockView view = lockView(null, 1, 1);
        type(view, "1234");
        assertEquals(activity.getString(R.string.pu_confirm_pin), text(view, ResourceIds.R));
        type(view, "1243");
        assertEquals(activity.getString(R.string.pu_pin_mismatch), text(view, ResourceIds.V));
        assertFalse(events.contains("confirmed 1 1243"));
        idle(1000);
        type(view, "1234");
        assertEquals("confirmed 1 1234", events.get(events.size() - 1));
        assertEquals(activity.getString(R.string.pu_password_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fifthWrongTryLocksInputUntilTheCountdownEnds() {
        LockView view = lockView("1234", 1, 0);
        CountdownManager countdown = CountdownManager.getInstance();
        countdown.createTimer();
        // What PasswordOperationView does as a countdown listener.
        CountdownManager.CountdownListener screen = new CountdownManager.CountdownListener() {
            public void onTick(long seconds) { view.showCooldown(seconds); }
            public void onFinished() { view.resetState(); }
        };
        countdown.addListener(screen);
        for (int tries = 1; tries < 5; tries++) {
            type(view, "0000");
            int left = 5 - tries;
            assertEquals(activity.getString(left > 1 ? R.string.pu_tries_left : R.string.pu_try_left, left + ""),
                    text(view, ResourceIds.R));
            idle(1000);
        }
        type(view, "0000");
        assertTrue(events.contains("wrong 5"));
        assertFalse(view.isEnabled());
        assertEquals(activity.getString(R.string.pu_wait_seconds, "30"), text(view, ResourceIds.R));
        idle(1000);
        int before = events.size();
        type(view, "1234");
        assertEquals(before, events.size());

        idle(30_000);
        assertFalse(countdown.isRunning());
        assertTrue(view.isEnabled());
        type(view, "1234");
        assertEquals("unlocked", events.get(events.size() - 1));
        countdown.removeListener(screen);
    }

    /** Draws the view over a dark wallpaper colour into target/NAME.png. */
    private static Bitmap snapshot(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(WALLPAPER);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** The picture's pixel at the fraction (x, y) of a part of the view. */
    private static int pixel(Bitmap picture, LockView view, View part, float x, float y) {
        Rect rect = new Rect(0, 0, part.getWidth(), part.getHeight());
        view.offsetDescendantRectToMyCoords(part, rect);
        return picture.getPixel(rect.left + (int) (x * rect.width()), rect.top + (int) (y * rect.height()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void drawsGridAndPadInPlaceholderArt() throws IOException {
        LockView view = lockView(null, 0, 1);
        view.setStyleLayoutVisibility(View.VISIBLE);
        PatternLockView grid = view.findViewById(ResourceIds.d0);
        touch(grid, MotionEvent.ACTION_DOWN, 0);
        for (int cell : new int[] {4, 8, 5}) touch(grid, MotionEvent.ACTION_MOVE, cell);
        idle(0);
        Bitmap picture = snapshot(view, "lockview-pattern");
        assertEquals(Color.WHITE, pixel(picture, view, grid, 17 / 20f, 3 / 20f));
        assertEquals(activity.getColor(R.color.pu_pattern_color), pixel(picture, view, grid, 0.5f, 0.5f));

        LockView pad = lockView("1234", 1, 0);
        picture = snapshot(pad, "lockview-pad");
        assertNotEquals(WALLPAPER, pixel(picture, pad, pad.findViewById(ResourceIds.keyBackground4), 0.5f, 0.1f));
        assertEquals(Color.WHITE, pixel(picture, pad, pad.findViewById(ResourceIds.keyDigit1), 0.5f, 0.5f));
    }
}
