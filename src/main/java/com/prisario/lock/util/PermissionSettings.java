package com.prisario.lock.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.util.library.ActivityStack;

/**
 * The vendor screens where a user lets an app start by itself ("auto-start", "protected apps").
 * Devices without such a screen need nothing there.
 */
public class PermissionSettings {

    private static final ComponentName[] COMPONENTS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
    };

    /**
     * The first vendor screen installed on this device, or null.
     */
    private static Intent findSettingsIntent() {
        PackageManager pm = ActivityStack.getInstance().getContext().getPackageManager();
        for (ComponentName component : COMPONENTS) {
            Intent intent = new Intent().setComponent(component);
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }

    public static boolean isPermissionSettingsSupported() {
        return findSettingsIntent() != null;
    }

    public static void openPermissionSettings(Activity activity) {
        Intent intent = findSettingsIntent();
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
