/*
 * Builds ContentParams for the library content dialog from the current theme style. Background,
 * title and message colours come from ThemeManager's StateStyle. All three buttons share the
 * accent text colour, a dimension-based text size and the same button background resource.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.content.res.AppCompatResources;

import app.gallery.DrawableIds;
import app.gallery.DrawableIds2;
import app.theme.StateStyle;
import app.theme.ThemeManager;

import com.lb.library.dialog.ContentDialog.ContentParams;

public class DialogStyler {
    public static ContentParams buildThemedDialog(Activity activity) {
        // The style is read once per call, so a dialog built earlier keeps the colours of the
        // theme active at that time.
        StateStyle style = ThemeManager.getInstance().getStyle();
        ContentParams contentParams = ContentParams.create(activity);
        contentParams.background = style.getSelectedBackground();
        contentParams.titleColor = style.getSelectedBorderColor();
        contentParams.touchable = false;
        contentParams.buttonTextSize = activity.getResources().getDimension(DrawableIds.dialogButtonTextSize);
        contentParams.touchable = false;
        contentParams.cancelable = true;
        int accentColor = style.getAccentColor();
        contentParams.firstButtonTextColor = accentColor;
        contentParams.thirdButtonTextColor = accentColor;
        contentParams.secondButtonTextColor = accentColor;
        contentParams.messageColor = style.getIconColor();
        // Each button background comes from its own getDrawable call instead of one shared
        // reference.
        contentParams.thirdButtonBackground = AppCompatResources.getDrawable(activity, DrawableIds2.dialogButtonBackground);
        contentParams.firstButtonBackground = AppCompatResources.getDrawable(activity, DrawableIds2.dialogButtonBackground);
        contentParams.secondButtonBackground = AppCompatResources.getDrawable(activity, DrawableIds2.dialogButtonBackground);
        return contentParams;
    }
}
