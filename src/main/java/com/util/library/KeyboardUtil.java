/*
 * Hides or shows the soft keyboard through InputMethodManager. When no view is given, it falls
 * back to the activity's content view when hiding, and to the current focus when showing.
 */
package com.util.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    // 隐藏软键盘，view为空时使用Activity的内容视图
    public static void hideSoftInput(View view, Context context) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null) {
            if (context instanceof Activity) {
                view = ((Activity) context).findViewById(android.R.id.content);
                if (view == null) {
                    return;
                }
            } else {
                return;
            }
        }
        // Any view of the window works here, because hiding goes by window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 显示软键盘，view为空时延迟400毫秒显示
    public static void showSoftInput(final View view, final Context context) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            // Posted to the view's message queue, so focus and show run on the UI thread after the
            // work already queued there.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    imm.showSoftInput(view, 0);
                }
            });
        } else {
            ThreadUtils.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only an Activity has a current focus to use. For any other context, or when
                    // nothing has focus, no keyboard is shown.
                    View focused = context instanceof Activity
                            ? ((Activity) context).getCurrentFocus() : null;
                    if (focused != null) {
                        imm.showSoftInput(focused, 0);
                    }
                }
            }, 400);
        }
    }

}
