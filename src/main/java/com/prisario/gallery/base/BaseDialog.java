/*
 * Dialog base that styles its window in onCreate from overridable hooks (bottom or centered
 * placement, dim amount, animations, full width, soft keyboard) and then sets the view returned by
 * createView. When that view holds a ConfigurationLinearLayout with the dialog_container id, each
 * configuration change resizes the window to the shorter screen side, or to full width. dismiss
 * catches and prints any exception instead of throwing it.
 */
package com.prisario.gallery.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatDialog;

import app.gallery.ResourceIds;
import app.core.gallery.StyleIds;
import app.theme.ThemeManager;

import com.util.library.DisplayUtil;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

public abstract class BaseDialog extends AppCompatDialog {
    /**
     * Kept for the screen-size lookups in the configuration listener.
     */
    protected Context context;
    protected View dialogView;

    protected BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract View createView();

    /**
     * Private and fixed, so every dialog built on this class is set cancelable in onCreate.
     */
    private boolean isCancelableDialog() {
        return true;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是 BottomSheet
     *
     * @return 是否是底部弹窗
     */
    protected boolean isBottomSheet() {
        return false;
    }

    protected float getDimAmount() {
        // Dims what lies behind to 20 percent.
        return 0.2f;
    }

    protected int getWindowAnimations() {
        // The animation style follows isBottomSheet.
        return isBottomSheet() ? StyleIds.dialog_bottom_animation : StyleIds.dialog_center_animation;
    }

    protected boolean isFullWidth() {
        return false;
    }

    /**
     * 弹窗显示时是否自动弹出软键盘
     *
     * @return 是否弹出软键盘
     */
    protected boolean shouldShowSoftInput() {
        return false;
    }

    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        // With no window there is nothing to resize.
        if (window == null) {
            return;
        }
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Full-width dialogs get a plain white background; others use the theme style's
            // selected background.
            window.setBackgroundDrawable(
                    isFullWidth()
                            ? new ColorDrawable(Color.WHITE)
                            : ThemeManager.getInstance().getStyle().getSelectedBackground());
            LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = isBottomSheet() ? Gravity.BOTTOM : Gravity.CENTER;
            layoutParams.dimAmount = getDimAmount();
            layoutParams.windowAnimations = getWindowAnimations();
            // Only full-width dialogs set width here; others keep their default width.
            if (isFullWidth()) {
                layoutParams.width = LayoutParams.MATCH_PARENT;
            }
            if (shouldShowSoftInput()) {
                layoutParams.softInputMode = LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            window.setAttributes(layoutParams);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the dialog bring up the soft
            // keyboard.
            window.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setCancelable(isCancelableDialog());
        // Called after the window is set up; it must not return null because findViewById is
        // called on the result.
        dialogView = createView();

        View dialogContainer = dialogView.findViewById(ResourceIds.dialog_container);
        if (dialogContainer instanceof ConfigurationLinearLayout) {
            ConfigurationLinearLayout containerLayout = (ConfigurationLinearLayout) dialogContainer;
            containerLayout.setOnConfigurationChangeListener(
                    new OnConfigurationChangeListener() {
                        @Override
                        public void onConfigurationChanged(Configuration newConfig) {
                            // On a 1080 by 2340 screen the shorter side, 1080, becomes the window
                            // width.
                            int size = Math.min(
                                    DisplayUtil.getScreenWidth(context),
                                    DisplayUtil.getScreenHeight(context));
                            setWindowSize(isFullWidth() ? LayoutParams.MATCH_PARENT
                                    : size, LayoutParams.WRAP_CONTENT);
                        }
                    });
        }
        setContentView(dialogView);
    }
}
