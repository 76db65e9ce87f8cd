/*
 * Base for runtime permission prompts. Each instance holds a context, a permission list, an
 * optional fragment and optional dialog text and listeners, and turns them into a non-cancelable
 * dialog. show builds styled params, asks whether a rationale should be shown for the first
 * permission, and passes that flag to buildDialog as hasPermission. Static helpers send permission
 * requests, settings screens and activity starts to an Activity, a Fragment or a plain Context, in
 * that order of preference.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.system.DialogStyles;
import app.system.StringRes;
import com.util.library.ActivityStack;
import com.lb.library.dialog.ContentDialog;

/**
 * 权限请求抽象类
 */
public abstract class PermissionRequest {

    public final Context context;
    public final String[] permissions;
    /**
     * Set through setFragment; when it is non-null, subclasses send repeat requests and settings
     * results to it instead of to context.
     */
    public Fragment fragment;
    protected String title = null;
    protected String message = null;
    protected DialogInterface.OnClickListener positiveListener = null;
    protected DialogInterface.OnClickListener negativeListener = null;
    protected DialogInterface.OnDismissListener dismissListener = null;

    public PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * An Activity is returned as itself, and a Fragment yields its attached context. Any other
     * Context is used directly. Anything else, including a detached Fragment or null, falls back
     * to the context held by ActivityStack.
     */
    public static Context getTargetContext(Object target) {
        if (target instanceof Activity) {
            return (Activity) target;
        } else if (target instanceof Fragment) {
            Fragment fragment = ((Fragment) target);
            Context context = fragment.getContext();
            if (context != null) return context;
        }
        if (target instanceof Context) return (Context) target;
        return ActivityStack.getInstance().getContext();
    }

    /**
     * 请求权限
     *
     * @param target      调用者
     * @param permissions 权限数组
     * @param requestCode 请求码
     */
    public static void requestPermissions(Object target, String[] permissions, int requestCode) {
        // For an Activity, the request is made only on API 23 and later, and the method returns
        // either way. A Fragment is asked directly. Any other target, such as an application
        // Context, gets no request and no result callback.
        if (target instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) target).requestPermissions(permissions, requestCode);
            }
            return;
        }
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * An Activity or Fragment receives the result with requestCode. A plain Context starts the
     * screen without a result, so requestCode is dropped there.
     */
    public static void openAppSettings(Object target, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", PermissionRequest.getTargetContext(target).getPackageName(), null);
        intent.setData(uri);
        if (target instanceof Activity) {
            ((Activity) target).startActivityForResult(intent, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, requestCode);
        } else {
            getTargetContext(target).startActivity(intent);
        }
    }

    /**
     * Returns the rationale flag of the first permission only. A null or empty array yields false,
     * and so does a context that is not an Activity.
     */
    private boolean hasPermission() {
        if (permissions == null || permissions.length == 0) return false;
        return shouldShowRationale(context, permissions[0]);
    }

    public static boolean shouldShowRationale(Context context, String permission) {
        if (context instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        }
        return false;
    }

    /**
     * A Fragment without an attached context falls through to the plain start, where
     * getTargetContext supplies the context from ActivityStack.
     */
    public static void startActivityForResult(Object target, Intent intent, int requestCode) {
        if (target instanceof Activity) {
            ((Activity) target).startActivityForResult(intent, requestCode);
            return;
        }
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            if (fragment.getContext() != null) {
                fragment.startActivityForResult(intent, requestCode);
                return;
            }
        }
        getTargetContext(target).startActivity(intent);
    }

    /**
     * Changes and returns the same params object. When hasPermission is true, the body shows
     * getTitle() and the third button reads confirmText. When it is false, the body shows
     * getMessage() and the button reads denyText.
     */
    public ContentDialog.ContentParams buildDialog(ContentDialog.ContentParams params,
                                                   boolean hasPermission) {
        params.cancelable = false;
        params.cancelOnTouchOutside = false;
        params.title = context.getString(StringRes.titleText);
        params.message = hasPermission ? getTitle() : getMessage();
        params.firstButtonText = context.getString(StringRes.cancelText);
        params.thirdButtonText = context.getString(hasPermission ? StringRes.confirmText : StringRes.denyText);
        params.firstButtonListener = getNegativeListener();
        params.thirdButtonListener = getPositiveListener(hasPermission);
        params.onDismissListener = getDismissListener();
        // Back-key release dismisses the dialog even though cancelable is false; returning false
        // leaves the event unconsumed.
        params.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialogInterface.dismiss();
                }
                return false;
            }
        };
        return params;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public abstract DialogInterface.OnClickListener getPositiveListener(boolean hasPermission);

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The style argument goes to DialogStyles.createStyle as a color resource id.
     */
    public void show(int style) {
        ContentDialog.ContentParams params = DialogStyles.createStyle(style);
        boolean flag = hasPermission();
        showDialog(params, flag);
    }

    /**
     * An Activity context goes through ContentDialog.showDialog; any other context constructs and
     * shows a ContentDialog directly.
     */
    public void showDialog(ContentDialog.ContentParams style, boolean hasPermission) {
        if (context instanceof Activity) {
            ContentDialog.showDialog(((Activity) context), buildDialog(style, hasPermission));
        } else {
            new ContentDialog(context, buildDialog(style, hasPermission)).show();
        }
    }

}
