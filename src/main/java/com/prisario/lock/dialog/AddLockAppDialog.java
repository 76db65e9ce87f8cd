/*
 * Shows a prompt when a newly installed app is detected, asking whether to add that app to the
 * locked apps. The constructor builds the view and sets up the dialog window as a centered, dimmed
 * overlay that can appear above other apps. bind must be called with the app before show, because
 * the lock button, the icon and the message all read the bound item. Lock adds the app to
 * LockManager and reloads the installed-app list. Both buttons dismiss the prompt, and the switch
 * writes the "save_new_app_lock" setting on every change.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.lock.model.AppItem;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.util.AppSettings;
import com.prisario.view.button.SwitchButton;
import com.util.library.DisplayUtil;

import tool.app.safe.applocker.R;

public class AddLockAppDialog {
    private final Context context;
    private final AlertDialog dialog;
    private AppCompatImageView iconView;
    private TextView dialogTitleView;
    private TextView remindView;
    private TextView laterButton;
    private TextView lockButton;
    private TextView titleView;
    /**
     * Set by bind and null until then; the lock button passes whatever item is bound at the moment
     * of the click.
     */
    private AppItem appInfo;

    public AddLockAppDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createView());
        dialog = builder.create();
        // Taps outside do not close the prompt, so it cannot be skipped by a stray touch; the
        // buttons close it instead.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the inflated layout's own drawing is
            // visible rather than a default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            // A light dim of 0.3 on the 0 to 1 scale for the content behind the dialog.
            attributes.dimAmount = 0.3F;
            // shown on top of other apps, so it needs a system overlay window type
            attributes.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            attributes.flags |= 2;
            window.setAttributes(attributes);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_lock_app, null);
        titleView = view.findViewById(R.id.title);
        iconView = view.findViewById(R.id.permission_icon);
        dialogTitleView = view.findViewById(R.id.dialog_title_tv);
        remindView = view.findViewById(R.id.dialog_remind_tv);
        lockButton = view.findViewById(R.id.dialog_lock_bt);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app is added to the lock list before the installed-app list is reloaded, so
                // the reload runs after the lock state has changed; the dialog closes last.
                LockManager.getInstance().addLockedApp(appInfo);
                InstalledAppManager.getInstance().reload(true);
                dismissDialog();
            }
        });
        laterButton = view.findViewById(R.id.dialog_later_bt);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        SwitchButton button = view.findViewById(R.id.dialog_switch_cb);
        // The switch starts from the stored value and defaults to on when the setting has never
        // been saved.
        button.setChecked(AppSettings.getInstance().getBoolean("save_new_app_lock", true), false);
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                // Saved as soon as the switch is toggled, whichever button later closes the
                // dialog.
                AppSettings.getInstance().putBoolean("save_new_app_lock", checked);
            }
        });
        return view;
    }

    /**
     * Both buttons route through here; the guard makes a call on a hidden dialog do nothing.
     */
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Asks DisplayUtil for a width at ratio 0.9 and applies it to the window; show calls this
     * right after the dialog is shown.
     */
    public void updateWidth() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtil.getWidthByRatio(context, 0.9F);
            window.setAttributes(params);
        }
    }

    /**
     * Every text is reset on each bind, so a reused dialog does not keep the previous app's
     * content. The icon falls back to the launcher mipmap when the item has none, and the label
     * fills the format specifier in the remind string.
     */
    public void bind(AppItem appInfo) {
        this.appInfo = appInfo;
        titleView.setText(R.string.app_locker_name);
        dialogTitleView.setText(R.string.new_app_detected);
        laterButton.setText(R.string.dialog_add_later_button);
        lockButton.setText(R.string.dialog_add_lock_button);
        if (this.appInfo.getIcon() == null) {
            iconView.setImageResource(R.mipmap.ic_launcher_app_locker);
        } else {
            iconView.setImageDrawable(this.appInfo.getIcon());
        }
        String string = context.getString(R.string.dialog_add_lock_remind_2);
        remindView.setText(String.format(string, this.appInfo.getLabel()));
    }

    /**
     * A second call while the dialog is showing returns early, so the window is not shown twice
     * and the width is not reapplied; a bind made in between still updates the visible texts.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        dialog.show();
        updateWidth();
    }
}
