package video.player;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.util.library.DisplayUtil;

public class DisplayUtils {
    /**
     * Reads the real display metrics, including system bars, through reflection; non-positive
     * results fall back to DisplayUtil's width and height.
     */
    public static int[] getScreenSize(Activity activity) {
        int[] size = new int[2];
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(defaultDisplay, displayMetrics);
            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (size[0] <= 0) {
            size[0] = DisplayUtil.getScreenWidth(activity);
        }
        if (size[1] <= 0) {
            size[1] = DisplayUtil.getScreenHeight(activity);
        }
        return size;
    }

    /**
     * f is the content aspect ratio (width over height); f2 is never read. Content wider than the
     * screen fills the width, otherwise it fills the height. For example, with a 1080x1920 screen
     * and f=16/9, the result is {1080, 607.5}.
     */
    public static float[] fitAspect(Activity activity, float f, float f2) {
        float f3 = (float) getScreenSize(activity)[0];
        float f4 = (float) getScreenSize(activity)[1];
        return f >= f3 / f4 ? new float[]{f3, f3 / f} : new float[]{f4 * f, f4};
    }

    /**
     * A video that fits within the screen keeps its own size; otherwise it is scaled by aspect
     * ratio. i2 of 0 gives an infinite ratio.
     */
    public static float[] fitVideoSize(Activity activity, int i, int i2) {
        float f = (float) getScreenSize(activity)[0];
        float f2 = (float) getScreenSize(activity)[1];
        float f3 = (float) i;
        if (f >= f3) {
            float f4 = (float) i2;
            if (f2 >= f4) {
                return new float[]{f3, f4};
            }
        }
        return fitAspect(activity, f3 / ((float) i2), f / f2);
    }

    public static float[] fit16to9(Activity activity, float f) {
        return fitAspect(activity, 1.7777778f, f);
    }

    public static float[] fit2to1(Activity activity, float f) {
        return fitAspect(activity, 2.0f, f);
    }

    public static float[] fit4to3(Activity activity, float f) {
        return fitAspect(activity, 1.3333334f, f);
    }

    /**
     * Fits the measured ratio f; the second argument is not used.
     */
    public static float[] fitByScale(Activity activity, float f) {
        return fitAspect(activity, f, f);
    }

    public static float[] getFullSize(Activity activity) {
        return new float[]{(float) getScreenSize(activity)[0], (float) getScreenSize(activity)[1]};
    }

    /**
     * Fills the screen width; the height is width / f.
     */
    public static float[] fitByWidth(Activity activity, float f) {
        float screenWidth = getScreenSize(activity)[0];
        return new float[]{screenWidth, screenWidth / f};
    }

    public static float[] fitByHeight(Activity activity, float f) {
        float screenHeight = getScreenSize(activity)[1];
        return new float[]{f * screenHeight, screenHeight};
    }



    /**
     * Reads the platform status_bar_height dimension; returns 0 when it does not exist.
     */
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int i = 0;
        if (identifier > 0) {
            i = context.getResources().getDimensionPixelSize(identifier);
        }
        return i;
    }
}
