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
     * ratio is the content aspect ratio (width over height); ignoredRatio is never read. Content
     * wider than the screen fills the width, otherwise it fills the height. For example, with a
     * 1080x1920 screen and ratio=16/9, the result is {1080, 607.5}.
     */
    public static float[] fitAspect(Activity activity, float ratio, float ignoredRatio) {
        float screenWidth = (float) getScreenSize(activity)[0];
        float screenHeight = (float) getScreenSize(activity)[1];
        return ratio >= screenWidth / screenHeight ? new float[]{screenWidth, screenWidth / ratio} : new float[]{screenHeight * ratio, screenHeight};
    }

    /**
     * A video that fits within the screen keeps its own size; otherwise it is scaled by aspect
     * ratio. videoHeight of 0 gives an infinite ratio.
     */
    public static float[] fitVideoSize(Activity activity, int videoWidth, int videoHeight) {
        float screenWidth = (float) getScreenSize(activity)[0];
        float screenHeight = (float) getScreenSize(activity)[1];
        float width = (float) videoWidth;
        if (screenWidth >= width) {
            float height = (float) videoHeight;
            if (screenHeight >= height) {
                return new float[]{width, height};
            }
        }
        return fitAspect(activity, width / ((float) videoHeight), screenWidth / screenHeight);
    }

    public static float[] fit16to9(Activity activity, float videoRatio) {
        return fitAspect(activity, 1.7777778f, videoRatio);
    }

    public static float[] fit2to1(Activity activity, float videoRatio) {
        return fitAspect(activity, 2.0f, videoRatio);
    }

    public static float[] fit4to3(Activity activity, float videoRatio) {
        return fitAspect(activity, 1.3333334f, videoRatio);
    }

    /**
     * Fits the measured ratio videoRatio; the second argument is not used.
     */
    public static float[] fitByScale(Activity activity, float videoRatio) {
        return fitAspect(activity, videoRatio, videoRatio);
    }

    public static float[] getFullSize(Activity activity) {
        return new float[]{(float) getScreenSize(activity)[0], (float) getScreenSize(activity)[1]};
    }

    /**
     * Fills the screen width; the height is width / ratio.
     */
    public static float[] fitByWidth(Activity activity, float ratio) {
        float screenWidth = getScreenSize(activity)[0];
        return new float[]{screenWidth, screenWidth / ratio};
    }

    public static float[] fitByHeight(Activity activity, float ratio) {
        float screenHeight = getScreenSize(activity)[1];
        return new float[]{ratio * screenHeight, screenHeight};
    }



    /**
     * Reads the platform status_bar_height dimension; returns 0 when it does not exist.
     */
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (identifier > 0) {
            height = context.getResources().getDimensionPixelSize(identifier);
        }
        return height;
    }
}
