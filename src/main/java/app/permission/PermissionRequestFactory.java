/*
 * Collects optional fragment, text and listeners through chained calls. build then maps a
 * permission key to a concrete request and copies over only the values that were set, so empty
 * text and null listeners leave the request's own defaults.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * 创建权限请求参数的工厂类
 */

public class PermissionRequestFactory {

    private final Context context;
    private Fragment fragment = null;
    private String title = null;
    private String message = null;
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnDismissListener dismissListener = null;

    public PermissionRequestFactory(Context context) {
        this.context = context;
    }

    /**
     * Keys match exactly and are case-sensitive. An unknown key, e.g. "microphone", falls to the
     * default branch and yields a storage request. A null key throws from the switch on String.
     */
    private PermissionRequest createRequest(String permission) {
        PermissionRequest request;
        switch (permission) {
            case "storage":
                request = new StoragePermission(context);
                break;
            case "location":
                request = new LocationPermission(context);
                break;
            case "camera":
                request = new CameraPermission(context);
                break;
            case "contact":
                request = new ContactsPermission(context);
                break;
            case "record_audio":
                request = new RecordAudioPermission(context);
                break;
            default:
                request = new StoragePermission(context);
        }
        return request;
    }

    public static PermissionRequestFactory of(Context context) {
        return new PermissionRequestFactory(context);
    }

    /**
     * Each call creates a new request, so one factory can produce several with the same settings.
     */
    public PermissionRequest build(String permission) {
        PermissionRequest request = createRequest(permission);
        if (this.fragment != null) {
            request.setFragment(fragment);
        }
        if (!TextUtils.isEmpty(this.title)) {
            request.setTitle(this.title);
        }
        if (!TextUtils.isEmpty(this.message)) {
            request.setMessage(this.message);
        }
        if (this.positiveListener != null) {
            request.setPositiveListener(this.positiveListener);
        }
        if (this.negativeListener != null) {
            request.setNegativeListener(this.negativeListener);
        }
        if (this.dismissListener != null) {
            request.setDismissListener(this.dismissListener);
        }
        return request;
    }

    /**
     * Resolves the string right away through the factory's context, so the stored text is fixed at
     * this call.
     */
    public PermissionRequestFactory titleRes(int titleRes) {
        this.title = context.getString(titleRes);
        return this;
    }

    public PermissionRequestFactory messageRes(int messageRes) {
        this.message = context.getString(messageRes);
        return this;
    }

}
