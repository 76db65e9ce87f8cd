/*
 * Shows a checklist of three permissions the lock needs; the back key cannot close it. For each
 * permission still missing, it sends the user to the matching system screen. Each row pairs a has*
 * check with a request* method. refreshViews sets the texts and checks and hides rows that are
 * already granted, while refresh only reads the checks again and closes the dialog once all three
 * are granted. The set-permission button requests the first missing permission in the order usage
 * access, overlay, background start. Subclasses change what each row means by overriding these
 * methods, which the constructor already calls.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.permission.OverlayPermission;

import com.prisario.lock.util.LockDialogs;
import com.util.library.CollectionUtils;
import com.util.library.ToastUtils;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.ContentDialog;

import java.util.List;

import tool.app.safe.applocker.R;

public class PermissionDialog implements View.OnClickListener {
    protected final Activity activity;
    protected BaseDialog dialog;
    protected UsageStatsManager usageStatsManager;
    protected TextView descriptionView;
    protected CheckBox checkBox1;
    protected CheckBox checkBox2;
    protected CheckBox checkBox3;
    protected View layout1;
    protected View layout3;
    protected View layout2;
    protected TextView title1View;
    protected TextView title2View;
    protected TextView title3View;

    /**
     * Both calls can be overridden and run from this constructor, so a subclass's versions execute
     * before that subclass's own field initializers. createDialog must run first, because
     * refreshViews uses the views it binds.
     */
    public PermissionDialog(Activity activity) {
        this.activity = activity;
        createDialog();
        refreshViews();
    }

    /**
     * Used only for cancelOnTouchOutside in createDialog; false here.
     */
    public boolean shouldUseDarkTheme() {
        return false;
    }

    /**
     * Below API 22, usage access counts as granted. Otherwise the system service is looked up once
     * and cached in the field, and a missing service counts as no access.
     */
    public boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < 22) {
            return true;
        } else {
            if (usageStatsManager == null) {
                this.usageStatsManager = (UsageStatsManager) activity.getSystemService("usagestats");
            }
            if (usageStatsManager == null) {
                return false;
            } else {
                // usage stats are only returned when the app has been granted usage access
                long beginTime = System.currentTimeMillis() - 60000L;
                long endTime = System.currentTimeMillis();
                List stats = usageStatsManager.queryUsageStats(0, beginTime, endTime);
                return CollectionUtils.size(stats) > 0;
            }
        }
    }

    public boolean hasOverlayPermission() {
        return OverlayPermission.hasOverlayPermission(activity);
    }

    /**
     * Always granted in this class, so row three starts hidden and the request falls through
     * without opening a screen.
     */
    public boolean hasBackgroundPermission() {
        return true;
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the checkboxes rather than the has* methods, so the boxes must be updated first, as
     * refresh does.
     */
    public void checkAllAndDismiss() {
        if (checkBox1.isChecked() && checkBox2.isChecked() && checkBox3.isChecked()) {
            dismissDialog();
        }
    }

    /**
     * A row whose permission is already granted is hidden, so the user sees only what remains. Row
     * three uses the inverted test but gives the same result.
     */
    protected void refreshViews() {
        descriptionView.setText(R.string.dialog_permission_remind);
        title1View.setText(R.string.dialog_app_permission);
        checkBox1.setChecked(hasUsageAccess());
        layout1.setVisibility(checkBox1.isChecked() ? View.GONE : View.VISIBLE);
        title2View.setText(R.string.get_app_over_permission);
        checkBox2.setChecked(hasOverlayPermission());
        layout2.setVisibility(checkBox2.isChecked() ? View.GONE : View.VISIBLE);
        title3View.setText(R.string.dialog_start_activity_background);
        checkBox3.setChecked(hasBackgroundPermission());
        layout3.setVisibility(!checkBox3.isChecked() ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("InflateParams")
    protected void createDialog() {
        ContentDialog.ContentParams params = LockDialogs.createThemedDialog(activity);
        params.background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.popup_window_bg_day, activity.getTheme());
        // Cancelling by an outside touch depends on shouldUseDarkTheme, which is false here, so by
        // default taps outside do nothing.
        params.cancelOnTouchOutside = shouldUseDarkTheme();
        params.cancelable = false;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_permission, null);
        descriptionView = view.findViewById(R.id.permission_describe);
        layout1 = view.findViewById(R.id.permission_layout_1);
        title1View = view.findViewById(R.id.permission_title_1);
        checkBox1 = view.findViewById(R.id.permission_check_box_1);
        // Tapping a checkbox requests that single permission; the box ends up checked when the
        // permission is already granted.
        checkBox1.setOnClickListener(this);
        layout2 = view.findViewById(R.id.permission_layout_2);
        title2View = view.findViewById(R.id.permission_title_2);
        checkBox2 = view.findViewById(R.id.permission_check_box_2);
        checkBox2.setOnClickListener(this);
        layout3 = view.findViewById(R.id.permission_layout_3);
        title3View = view.findViewById(R.id.permission_title_3);
        checkBox3 = view.findViewById(R.id.permission_check_box_3);
        checkBox3.setOnClickListener(this);
        view.findViewById(R.id.set_permission).setOnClickListener(this);
        params.customView = view;
        dialog = ContentDialog.obtain(activity, params);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Returns true only when a settings screen was launched, which stops the button's chain. It
     * returns false when the permission is already granted (and checks the box) or when no screen
     * could be opened. Request code 100 lets the activity's result handler tell this screen apart
     * from 101 and 102.
     */
    public boolean requestUsageAccess() {
        if (hasUsageAccess()) {
            checkBox1.setChecked(true);
            return false;
        } else {
            // In this class the else branch is reached only on API 22 and above, because
            // hasUsageAccess returns true below that.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 100);
                    return true;
                } catch (Exception e) {
                    // some devices reject the package data, so retry with the plain settings screen
                    try {
                        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                        activity.startActivityForResult(intent, 100);
                        return true;
                    } catch (Exception e1) {
                        // Both attempts failed: the toast is shown and false is returned, so the
                        // button moves on to the overlay permission.
                        ToastUtils.showShort(activity, R.string.open_permission_failed);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Returns true whenever the permission is not yet granted, whatever OverlayPermission then
     * does.
     */
    public boolean requestOverlayPermission() {
        if (hasOverlayPermission()) {
            checkBox2.setChecked(true);
            return false;
        } else {
            OverlayPermission.requestOverlayPermission(activity);
            return true;
        }
    }

    public boolean requestBackgroundPermission() {
        if (hasBackgroundPermission()) {
            checkBox3.setChecked(true);
            return false;
        } else {
            // MIUI permission editor for the background start permission
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            // Request code 101 marks the result of this screen.
            activity.startActivityForResult(intent, 101);
            return true;
        }
    }

    /**
     * Replaces the dialog's dismiss listener; when no dialog exists, the call is ignored.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Reads the three checks again without changing row visibility, so rows hidden earlier stay
     * hidden; then closes the dialog if all three are granted.
     */
    public void refresh() {
        checkBox1.setChecked(hasUsageAccess());
        checkBox2.setChecked(hasOverlayPermission());
        checkBox3.setChecked(hasBackgroundPermission());
        checkAllAndDismiss();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each request returns true when it opened a screen, which stops the chain. For example,
        // with usage access granted and overlay missing, the first call checks box one and returns
        // false, and the second opens the overlay screen. Only when all three report granted does
        // the dialog try to close.
        if (id == R.id.set_permission) {
            if (requestUsageAccess()) {
            } else if (requestOverlayPermission()) {
            } else if (requestBackgroundPermission()) {
            } else {
                checkAllAndDismiss();
            }
        }
        else if (id == R.id.permission_check_box_1){
            requestUsageAccess();
        }
        else if(id == R.id.permission_check_box_2){
            requestOverlayPermission();
        }
        else if(id == R.id.permission_check_box_3){
            requestBackgroundPermission();
        }
    }
}
