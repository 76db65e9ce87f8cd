/*
 * Builds ContentDialog parameter sets for permission prompts, loading each color and drawable
 * through the context ActivityStack provides at call time.
 */
package app.system;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.util.library.ActivityStack;
import com.lb.library.dialog.ContentDialog;

public class DialogStyles {

    public static Context getAppContext() {
        return ActivityStack.getInstance().getContext();
    }

    /**
     * The argument is a color resource id used for the text of all three buttons; the background
     * is fixed to ColorRes.secondaryColor.
     */
    public static ContentDialog.ContentParams createStyle(int accentColor) {
        return createStyleWithAccent(accentColor, ColorRes.secondaryColor);
    }

    public static ContentDialog.ContentParams createStyleWithAccent(int accentColor, int secondaryColor) {
        ContentDialog.ContentParams contentParams = ContentDialog.ContentParams.create(getAppContext());
        contentParams.titleColor = Color.BLACK;
        contentParams.messageColor = Color.BLACK;
        // secondaryColor is loaded as a drawable, not a color, so the id must name a drawable
        // resource.
        contentParams.background = ContextCompat.getDrawable(getAppContext(), secondaryColor);
        int mainColor = ContextCompat.getColor(getAppContext(), accentColor);
        contentParams.firstButtonTextColor = contentParams.secondButtonTextColor = contentParams.thirdButtonTextColor = mainColor;
        contentParams.firstButtonBackground = ContextCompat.getDrawable(getAppContext(), ColorRes.primaryColor);
        contentParams.thirdButtonBackground = ContextCompat.getDrawable(getAppContext(), ColorRes.primaryColor);
        return contentParams;
    }
}
