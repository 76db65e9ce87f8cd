package com.lb.library.permission;

import android.app.Activity;

import com.util.library.StringIds;
import com.lb.library.dialog.ContentDialog.ContentParams;
import com.lb.library.permission.helper.PermissionHost;

import java.util.Arrays;

/**
 * Request to check/ask for certain app permissions.
 *
 */
public final class PermissionRequest {
    private final PermissionHost host;
    private final String[] permissions;
    private final int requestCode;
    private final ContentParams dialogParams;

    private PermissionRequest(PermissionHost host, String[] perms, int requestCode,
                              ContentParams params) {
        this.host = host;
        // Copied here, and copied again by the getter, so caller arrays never share state with the
        // request.
        this.permissions = perms.clone();
        this.requestCode = requestCode;
        this.dialogParams = params;
    }

    public ContentParams getDialogParams() {
        return dialogParams;
    }

    public PermissionHost getHost() {
        return host;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionRequest request = (PermissionRequest) o;

        // Equality uses only the permissions, in order, and the request code. Host and dialog
        // params are ignored; hashCode uses the same fields.
        return Arrays.equals(permissions, request.permissions) && requestCode == request.requestCode;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(permissions);
        result = 31 * result + requestCode;
        return result;
    }

    @Override
    public String toString() {
        // dialogParams is never null here because build always sets it.
        return "PermissionRequest{" +
            "mHelper=" + host +
            ", mPerms=" + Arrays.toString(permissions) +
            ", mRequestCode=" + requestCode +
            ", mParams='" + dialogParams.toString() +
            '}';
    }

    /**
     * Builder for a new {@link PermissionRequest}.
     */
    public static final class Builder {

        private final PermissionHost host;

        private final String[] permissions;
        private final int requestCode;
        private ContentParams dialogParams;

        /**
         * Create a new request.
         *
         * @param activity    {@link Activity} in which you want to handle the result of the request
         * @param requestCode request code to track this request inside your Host {@link Activity} or
         *                    {@link Fragment}
         * @param permissions list of permissions to filter in the request
         */
        public Builder(Activity activity, int requestCode,
                       String... permissions) {
            this.host = PermissionHost.newInstance(activity);
            this.requestCode = requestCode;
            // The varargs array is kept as passed; the PermissionRequest constructor makes the
            // copy.
            this.permissions = permissions;
        }

        /**
         * Build the final {@link PermissionRequest} object.
         *
         * @return a new, non-null {@link PermissionRequest} with the configuration defined by builder
         * methods.
         */
        public PermissionRequest build() {
            // Only null texts are filled, and an empty string is kept, unlike
            // AppSettingsDialogRequest, which also replaces empty ones.
            if (dialogParams == null) {
                dialogParams = ContentParams.create(host.getContext());
            }
            if (dialogParams.title == null) {
                dialogParams.title = host.getContext().getString(StringIds.PERMISSION_TITLE);
            }

            if (dialogParams.message == null) {
                dialogParams.message = host.getContext().getString(StringIds.PERMISSION_RATIONALE);
            }

            if (dialogParams.thirdButtonText == null) {
                dialogParams.thirdButtonText = host.getContext().getString(android.R.string.ok);
            }

            // If negative text is not set, set it to "Cancel"
            if (dialogParams.firstButtonText == null) {
                dialogParams.firstButtonText = host.getContext().getString(android.R.string.cancel);
            }
            // Forced non-cancelable so the answer always comes through a button click.
            dialogParams.cancelable = false;
            dialogParams.cancelOnTouchOutside = false;
            return new PermissionRequest(host, permissions, requestCode, dialogParams);
        }

        /**
         * A parameter to show a dialog and related parameters with it
         *
         * @param params the parameters of the rationale dialog
         */
        public Builder setRationale(ContentParams params) {
            this.dialogParams = params;
            return this;
        }
    }
}
