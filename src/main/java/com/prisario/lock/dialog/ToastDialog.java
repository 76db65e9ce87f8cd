/*
 * Shows a brief message popup near the bottom of the screen, centered horizontally, that does not
 * take input focus and hides itself one second after it is shown. The content view is built once
 * in the constructor, setMessage changes its text, and show posts a delayed dismiss through
 * TokenHandler.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.util.library.DensityUtil;
import com.lb.library.thread.TokenHandler;

import tool.app.safe.applocker.R;

public class ToastDialog {
    private final Context context;
    private final PopupWindow popup;
    private TextView messageView;

    public ToastDialog(Context context) {
        this.context = context;
        this.popup = new PopupWindow(context);
        // Not focusable, so the window underneath keeps input focus while the message is visible.
        this.popup.setFocusable(false);
        this.popup.setBackgroundDrawable(new ColorDrawable(0));
        this.popup.setOutsideTouchable(true);
        this.popup.setWidth(-2);
        this.popup.setHeight(-2);
        View view = createView();
        this.popup.setContentView(view);
        this.popup.setAnimationStyle(R.style.PasswordOperationAnimationTheme);
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        messageView = view.findViewById(R.id.massage);
        return view;
    }

    public int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    public void setMessage(int resId) {
        // messageView is looked up in the constructor; the check only matters if the layout lacks
        // that id.
        if (messageView != null) {
            messageView.setText(resId);
        }
    }

    public void show(View parentView) {
        // With BOTTOM gravity, the y offset lifts the popup 48 dp, converted to pixels, above the
        // bottom edge.
        popup.showAtLocation(parentView, getGravity(), 0, DensityUtil.dp2px(context, 48.0F));
        // The popup is dismissed one second after each show.
        TokenHandler.postDelayed("DismissToastDialog", new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, 1000L);
    }
}
