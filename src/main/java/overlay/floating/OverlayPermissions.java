/*
 * Checks whether the app may draw overlay windows and sends the user to a settings screen to grant
 * it. checkOverlayPermission picks a method by API level: reflection into AppOpsManager.checkOp on
 * 19–22, Settings.canDrawOverlays from 23, and an automatic grant below 19; a true result is
 * cached statically. requestOverlayPermission uses the standard ACTION_MANAGE_OVERLAY_PERMISSION
 * screen when VersionUtil.isAtLeastM() holds. Otherwise it picks a vendor settings activity from
 * Build.MANUFACTURER or properties read by running getprop. Every launch goes through
 * startSettingsIntent, and showPermissionDialog wraps the request in a confirm/cancel dialog that
 * records confirmation.
 */
package overlay.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.main.StringIds;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.util.library.DisplayUtil;
import com.util.library.IoUtils;
import com.util.library.ToastUtils;
import com.util.library.VersionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 悬浮功能的权限获取
 */
public class OverlayPermissions {

    // 用户在对话框中确认并成功打开系统设置页面后置为 true
    private static boolean userConfirmed;

    // 缓存的悬浮窗权限检查结果, 一旦为 true 就不再重新检查
    private static boolean cachedGranted;

    /**
     * Targets an overlay settings activity in com.android.settings by explicit class name.
     */
    private static boolean openQikuSettings(Context context) {
        Intent intent = new Intent();

        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");

        return startSettingsIntent(context, intent);
    }

    /**
     * Takes the text after the first underscore and parses it as a double, so prefix_3.1 gives
     * 3.1; with no underscore, indexOf returns -1 and the whole string is parsed. Any failure,
     * including a null property, keeps the default 4.0.
     */
    private static double getEmuiVersion() {
        double emuiVersion = 4.0;
        try {
            String version = getSystemProperty("ro.build.version.emui");
            String string = version.substring(version.indexOf("_") + 1);
            emuiVersion = Double.parseDouble(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }

    private static boolean openHuaweiSettings(Context context) {
        Intent intent;
        try {
            intent = new Intent();
            // Only a parsed version exactly equal to 3.1 selects the first activity; every other
            // value selects the second.
            intent.setComponent(getEmuiVersion() == 3.1 ? new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity")
                    : new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));

            return startSettingsIntent(context, intent);
        } catch (SecurityException e) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        } catch (ActivityNotFoundException e) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));
        }
        return startSettingsIntent(context, intent);
    }

    private static boolean openFlymeSettings(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());

        return startSettingsIntent(context, intent);
    }

    /**
     * Drops the first character and parses the rest, so V8 gives 8; a missing or unparsable value
     * yields -1.
     */
    private static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Only versions 5 to 8 launch anything; any other value, including -1, returns false.
     */
    private static boolean openMiuiSettings(Context context) {
        int version = getMiuiVersion();
        if (version == 5) {
            return openMiuiAppDetails(context);
        } else if (version == 6) {
            return openMiuiEditorV6(context);
        } else if (version == 7) {
            return openMiuiEditorV7(context);
        } else if (version == 8) {
            return openMiuiEditorV8(context);
        }
        return false;
    }

    /**
     * Opens this app's generic details page through a package: URI.
     */
    private static boolean openMiuiAppDetails(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        return startSettingsIntent(context, intent);
    }

    private static boolean openMiuiEditorV6(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());

        return startSettingsIntent(context, intent);
    }

    private static boolean openMiuiEditorV7(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());

        return startSettingsIntent(context, intent);
    }

    /**
     * Same action and extra as the V6 and V7 editors, but a different activity class.
     */
    private static boolean openMiuiEditorV8(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());

        return startSettingsIntent(context, intent);
    }

    private static boolean openColorOsSettings(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));

        return startSettingsIntent(context, intent);
    }

    // 跳转到系统的浮窗权限页面, 让用户去设置位为"允许"
    public static boolean requestOverlayPermission(Context context) {
        // The package: URI opens the overlay screen for this app rather than the list of all apps.
        if (VersionUtil.isAtLeastM()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));

            return startSettingsIntent(context, intent);
        }
        // Checks run in this order and the first match wins; when none matches, nothing is
        // launched and false is returned.
        if (isHuaweiRom()) {
            return openHuaweiSettings(context);
        } else if (isMiuiRom()) {
            return openMiuiSettings(context);
        } else if (isQikuRom()) {
            return openQikuSettings(context);
        } else if (isFlymeRom()) {
            return openFlymeSettings(context);
        } else if (isOppoRom()) {
            return openColorOsSettings(context);
        }
        return false;
    }

    /**
     * Case-sensitive substring match on Build.MANUFACTURER.
     */
    private static boolean isQikuRom() {
        return Build.MANUFACTURER.contains("QiKU");
    }

    /**
     * Only a true result is cached, so a denied permission is checked again on every call until it
     * is granted. A reflection failure leaves the result false.
     */
    public static boolean checkOverlayPermission(Context context) {
        if (cachedGranted) {
            return true;
        }
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class c = AppOpsManager.class;
                Method method = c.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // 24 为 OP_SYSTEM_ALERT_WINDOW
                granted = ((int) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName())) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From M the answer comes from Settings.canDrawOverlays.
            granted = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        } else {
            // Below KITKAT permission is assumed without any check.
            granted = true;
        }
        return cachedGranted = granted;
    }

    /**
     * Case-sensitive substring match on Build.MANUFACTURER.
     */
    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * A missing or empty property returns false; the display id is also lowercased, so any case of
     * the substring matches.
     */
    private static boolean isFlymeRom() {
        String display = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(display)) {
            return false;
        }
        return display.contains("flyme") || display.toLowerCase().contains("flyme");
    }

    /**
     * Runs getprop in a child process and returns the first output line, or null when exec or
     * reading throws an IOException.
     */
    private static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader reader = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = reader.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return line;
    }

    /**
     * True only when the property reads back non-empty.
     */
    private static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isOppoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    /**
     * Set true by the dialog's confirm button after a successful launch; changed otherwise only
     * through setUserConfirmed.
     */
    public static boolean isUserConfirmed() {
        return userConfirmed;
    }

    public static void setUserConfirmed(boolean confirmed) {
        userConfirmed = confirmed;
    }

    // 显示一个可以跳转到系统设置界面的对话框
    public static void showPermissionDialog(final Activity activity, boolean fullscreen) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(LayoutIds.dialog_overlay_permission, null);
        TextView hintView = view.findViewById(ResourceIds.permission_message);
        hintView.setText(activity.getString(fullscreen ? StringIds.overlay_permission_message_fullscreen : StringIds.overlay_permission_message));
        builder.setView(view);

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        view.findViewById(ResourceIds.permission_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestOverlayPermission(activity)) {
                    userConfirmed = true;
                    dialog.dismiss();
                } else {
                    ToastUtils.showShort(activity, StringIds.open_settings_failed);
                }
            }
        });
        view.findViewById(ResourceIds.permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show(); on a screen 1080 wide the dialog becomes 900 wide, with height
        // wrapping its content.
        window.setLayout(DisplayUtil.getScreenWidth(activity) * 5 / 6, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * setFlags replaces any flags already on the intent with NEW_TASK. A VideoPlayActivity context
     * launches with startActivityForResult and code 10119, so that activity receives a result
     * callback. true only means no exception was thrown, not that permission was granted.
     */
    private static boolean startSettingsIntent(Context context, Intent intent) {
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).startActivityForResult(intent, 10119);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
