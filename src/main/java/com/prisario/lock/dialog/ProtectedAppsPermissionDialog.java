/*
 * Reuses the permission checklist for two other settings. Row one becomes exemption from battery
 * optimization and row two opens a permission settings screen titled auto start; row three is
 * always granted. Row two is counted as granted once its settings screen has been opened, which
 * the authorized flag tracks.
 */
package com.prisario.lock.dialog;

import android.app.Activity;
import android.os.Build;

import com.prisario.lock.util.BatteryOptimizer;
import com.prisario.lock.util.PermissionSettings;

import tool.app.safe.applocker.R;

public class ProtectedAppsPermissionDialog extends PermissionDialog {
    /**
     * Set on the first request and never reset, so row two stays checked for the rest of this
     * instance's life.
     */
    private boolean authorized = false;

    public ProtectedAppsPermissionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean hasUsageAccess() {
        // Below API 23 there is no battery-optimization exemption to ask for, so this row counts
        // as granted.
        return Build.VERSION.SDK_INT < 23 || BatteryOptimizer.isIgnoringBatteryOptimizations(this.activity);
    }

    @Override
    public boolean hasOverlayPermission() {
        // Granted when the device offers no such settings screen, or after that screen has been
        // opened once.
        return !PermissionSettings.isPermissionSettingsSupported() || authorized;
    }

    @Override
    public boolean hasBackgroundPermission() {
        return true;
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        this.descriptionView.setText(R.string.give_permissions_to_ensure_work_properly);
        this.title1View.setText(R.string.protected_apps);
        this.title2View.setText(R.string.auto_start);
    }

    @Override
    public boolean requestUsageAccess() {
        if (this.hasUsageAccess()) {
            this.checkBox1.setChecked(true);
            return false;
        } else {
            // Request code 102 marks the result of the battery-optimization request.
            BatteryOptimizer.requestIgnoreBatteryOptimization(this.activity, 102);
            return true;
        }
    }

    @Override
    public boolean requestOverlayPermission() {
        if (this.hasOverlayPermission()) {
            this.checkBox2.setChecked(true);
            return false;
        } else {
            // The row is marked granted before the screen opens, because the outcome is never read
            // back.
            authorized = true;
            this.checkBox2.setChecked(true);
            PermissionSettings.openPermissionSettings(this.activity);
            return true;
        }
    }
}
