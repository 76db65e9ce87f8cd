/*
 * Tracks the loading dialog in two static slots so any caller can close it without holding a
 * reference. show clears both slots through dismissAll, stores a new full-screen dialog in
 * mReadyToShowOne, and shows it only while the activity is not finishing. dismissForActivity
 * closes only dialogs owned by the given activity, and each dialog's own dismiss callback leads
 * back to dismissAll.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.adv.AdLayouts;
import com.prisario.adv.AdStyles;
import com.util.library.Logger;

/**
 * 自定义加载中对话框
 */
public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static CustomProgressDialog mAreadyShowingOne;
    private static CustomProgressDialog mReadyToShowOne;

    /**
     * When isFullScreen is set, the window fills the screen with dimAmount 0, so nothing behind it
     * is darkened. Because the dialog is not cancelable, the back key and outside touches cannot
     * close it; only a dismiss call can.
     */
    public CustomProgressDialog(Context context, int resLayout, boolean isFullScreen) {
        super(context, AdStyles.progress_dialog);
        setContentView(resLayout);
        if (isFullScreen) {
            Window window = getWindow();
            WindowManager.LayoutParams imageParams = window.getAttributes();
            imageParams.gravity = Gravity.CENTER;
            imageParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            imageParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            imageParams.dimAmount = 0;
            window.setAttributes(imageParams);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    /**
     * Each slot is dismissed in its own try block, so a failure on the first slot still lets the
     * second close. Both slots end as null whatever happens.
     */
    public static void dismissAll() {
        try {
            if (mAreadyShowingOne != null) {
                mAreadyShowingOne.dismiss();
            }
        } catch (Exception e) {
            Logger.error("CustomProgressDialog", e);
        }
        mAreadyShowingOne = null;

        try {
            if (mReadyToShowOne != null) {
                mReadyToShowOne.dismiss();
            }
        } catch (Exception e) {
            Logger.error("CustomProgressDialog", e);
        }
        mReadyToShowOne = null;
    }

    /**
     * Unlike dismissAll, this nulls a slot only after its dismiss succeeds. A dialog owned by
     * another activity, or one whose dismiss throws, stays tracked.
     */
    public static void dismissForActivity(Activity activity) {
        try {
            if (mAreadyShowingOne != null && isOwnedBy(mAreadyShowingOne, activity)) {
                mAreadyShowingOne.dismiss();
                mAreadyShowingOne = null;
            }
        } catch (Exception e) {
            Logger.error("CustomProgressDialog", e);
        }
        try {
            if (mReadyToShowOne != null && isOwnedBy(mReadyToShowOne, activity)) {
                mReadyToShowOne.dismiss();
                mReadyToShowOne = null;
            }
        } catch (Exception e) {
            Logger.error("CustomProgressDialog", e);
        }
    }

    /**
     * A dialog built with a theme can report a context that wraps the activity, so one level of
     * getBaseContext is also compared. Deeper wrapping does not match.
     */
    private static boolean isOwnedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        return context == activity
                || (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == activity);
    }

    /**
     * showWay true selects dialog_progress and false selects dialog_progress_alternate. If the
     * activity is finishing, the dialog is still stored but not shown, until the next dismissAll
     * clears it. A non-null context must be an Activity because of the cast.
     */
    public static void show(Context context, boolean showWay) {
        dismissAll();
        mReadyToShowOne = new CustomProgressDialog(context,
                !showWay ? AdLayouts.dialog_progress_alternate : AdLayouts.dialog_progress, true);
        if (context != null && !((Activity) context).isFinishing()) {
            mReadyToShowOne.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a dialog still held in a slot triggers dismissAll, so a late callback from an older
        // dialog cannot close one created after it.
        if (dialog == mAreadyShowingOne || dialog == mReadyToShowOne) {
            dismissAll();
        }
    }
}
