/*
 * Checks and requests the permission to draw over other apps. Below Android M, the check reads the
 * app-ops mode through reflection, and the request tries vendor permission editors before falling
 * back to the app details screen. From M on, it uses Settings.canDrawOverlays and the
 * manage-overlay settings action. A static pending flag is raised before each request and lowered
 * only if starting the settings screen throws, so other code can tell that a settings visit is
 * under way.
 */
package app.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import app.system.RomDetector;
import com.util.library.DisplayUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 悬浮窗权限请求
 */

public class OverlayPermission extends PermissionRequest {

    /**
     * Shared by all callers; set true at the start of each request and reset to false only on the
     * exception path in requestOverlayPermissionWithCode.
     */
    private static boolean pending = false;

    protected OverlayPermission() {
        super(null, null);
    }

    public static void setPending(boolean _pending) {
        pending = _pending;
    }

    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return checkOverlayOp(context);
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    // 通过反射调用 AppOpsManager.checkOp 检查悬浮窗操作（OP 24）是否被允许
    private static boolean checkOverlayOp(Context context) {
        // Stays false when any reflective step throws, when the service key is not a String, or
        // when checkOp returns null.
        boolean isEnable = false;
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            Field field = contextClass.getDeclaredField("APP_OPS_SERVICE");
            field.setAccessible(true);
            Object value = field.get(contextClass);
            if (value instanceof String) {
                Object appOpsManager = contextClass.getMethod("getSystemService", String.class).invoke(context, (String) value);
                Class<?> cAppOps = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = cAppOps.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOp = cAppOps.getMethod("checkOp", int.class, int.class, String.class);
                Integer result = (Integer) checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                if (result != null) {
                    // Any mode other than the MODE_ALLOWED value read by reflection counts as not
                    // enabled.
                    isEnable = result == modeAllowedField.getInt(cAppOps);
                } else {
                    isEnable = false;
                }
            }
        } catch (Exception e) {
            //Ignore
        }
        return isEnable;
    }

    /**
     * Returns true once a settings activity has started. The notification-manager screen is the
     * default; it switches to the add-view monitor screen when the version is at least 3.1 and
     * DisplayUtil.isSupported is false. A SecurityException retries with the permission manager
     * main screen. Any other failure, including one from the retry, returns false so the caller
     * falls back.
     */
    private static boolean startHuaweiSettings(Object target, Intent intent, int requestCode) {
        try {
            try {
                String activity = "com.huawei.notificationmanager.ui.NotificationManagmentActivity";
                // getEmuiVersion returns 3.1 when the property is missing or cannot be parsed, so
                // an unknown version takes the same path as 3.1 and later.
                if (!(RomDetector.getEmuiVersion() < 3.1) && !DisplayUtil.isSupported(getTargetContext(target))) {
                    activity = "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity";
                }
                intent.setComponent(new ComponentName("com.huawei.systemmanager", activity));
                startActivityForResult(target, intent, requestCode);
            } catch (SecurityException e) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"));
                startActivityForResult(target, intent, requestCode);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only versions 6, 7 and 8 have a known editor activity. Any other version, including -1 for
     * an unknown one, returns false before the intent is changed.
     */
    private static boolean startMiuiSettings(Object target, Intent intent, int requestCode) {
        String activity;
        int miuiVersion = RomDetector.getMiuiVersion();
        switch (miuiVersion) {
            case 6:
            case 7:
                activity = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
                break;
            case 8:
                activity = "com.miui.permcenter.permissions.PermissionsEditorActivity";
                break;
            default:
                return false;
        }
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", activity);
        intent.putExtra("extra_pkgname", getTargetContext(target).getPackageName());
        try {
            startActivityForResult(target, intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void requestOverlayPermission(Object target) {
        requestOverlayPermissionWithCode(target, 4001);
    }

    /**
     * On M and later, the standard overlay action is used and vendor screens are never tried.
     * Below M, a vendor helper that returns true ends the request; otherwise the intent gets the
     * app details action and a package: URI. Any exception lowers the pending flag.
     */
    public static void requestOverlayPermissionWithCode(Object target, int requestCode) {
        setPending(true);
        try {
            Intent intent = new Intent();
            String action = "android.settings.APPLICATION_DETAILS_SETTINGS";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                action = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
            } else if (RomDetector.isMiui() && startMiuiSettings(target, intent, requestCode)) {
                return;
            } else if (RomDetector.isHuawei() && startHuaweiSettings(target, intent, requestCode)) {
                return;
            }
            intent.setAction(action);
            intent.setData(Uri.parse("package:" + getTargetContext(target).getPackageName()));
            startActivityForResult(target, intent, requestCode);
        } catch (Exception e) {
            setPending(false);
        }
    }

    @Override
    public DialogInterface.OnClickListener getPositiveListener(boolean hasPermission) {
        // Returns only a listener set from outside, so a dialog built for this request has no
        // positive action unless setPositiveListener was called.
        return positiveListener;
    }
}
