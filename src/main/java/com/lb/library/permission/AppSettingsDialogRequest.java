package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.util.library.StringIds;
import com.lb.library.dialog.ContentDialog.ContentParams;

/**
 * Configuration object for opening the app settings screen through {@link AppSettingsDialogHolderActivity}.
 *
 */
public class AppSettingsDialogRequest {

    /**
     * Derived from the host; for an androidx Fragment, getContext() is null when the fragment is
     * detached.
     */
    private Context context;

    private Object host;

    private final ContentParams dialogParams;

    private final int requestCode;

    private final int flags;

    private AppSettingsDialogRequest(Object host, ContentParams dialogParams, int requestCode, int flags) {
        setHost(host);
        this.dialogParams = dialogParams;
        this.requestCode = requestCode;
        this.flags = flags;
    }

    /**
     * The host must be an Activity, an androidx Fragment or a framework Fragment. Anything else,
     * null included, throws IllegalStateException.
     */
    private void setHost(Object object) {
        this.host = object;
        if (object instanceof Activity) {
            this.context = (Activity) object;
        } else if (object instanceof Fragment) {
            this.context = ((Fragment) object).getContext();
        } else if (object instanceof android.app.Fragment) {
            this.context = ((android.app.Fragment) object).getActivity();
        } else {
            throw new IllegalStateException("Unknown object: " + object);
        }
    }

    @SuppressWarnings("deprecation")
    private void startForResult(Intent intent) {
        // Other host types do nothing here; setHost has already rejected them.
        if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Return the parameters to show in the dialog.
     */
    public ContentParams getDialogParams() {
        return dialogParams;
    }

    /**
     * Return the flags added to the settings intent.
     */
    int getFlags() {
        return flags;
    }

    /**
     * Display the configured dialog from here.
     */
    public void show() {
        // The request travels through TempStore, not the intent. The settings result reaches the
        // host's onActivityResult under requestCode.
        startForResult(AppSettingsDialogHolderActivity.createIntent(context, this));
    }

    /**
     * Builder to construct an {@link AppSettingsDialogRequest}.
     */
    @SuppressWarnings("unused")
    public static class Builder {

        private final Context context;
        private final Object host;

        private ContentParams dialogParams;

        /**
         * -1 marks "unset"; build replaces any value of 0 or less with 16061.
         */
        private int requestCode = -1;
        /**
         * Maps to FLAG_ACTIVITY_NEW_TASK on the settings intent.
         */
        private boolean newTask = false;

        /**
         * Create a new Builder for an {@link AppSettingsDialogRequest}.
         *
         * @param activity the {@link Activity} in which you want to handle the result of the
         *                 {@link AppSettingsDialogRequest}
         */
        public Builder(Activity activity) {
            this.host = activity;
            this.context = activity;
        }


        /**
         * Create the {@link AppSettingsDialogRequest}.
         */
        public AppSettingsDialogRequest build() {
            // Fills only null or empty texts. A caller-supplied params object is changed in place,
            // not copied.
            if (dialogParams == null) {
                dialogParams = ContentParams.create(context);
            }
            if (TextUtils.isEmpty(dialogParams.title)) {
                dialogParams.title = context.getString(StringIds.PERMISSION_TITLE);
            }

            if (TextUtils.isEmpty(dialogParams.message)) {
                dialogParams.message = context.getString(StringIds.SETTINGS_RATIONALE);
            }
            if (TextUtils.isEmpty(dialogParams.thirdButtonText)) {
                dialogParams.thirdButtonText = context.getString(StringIds.GO_TO_SETTINGS);
            }
            if (TextUtils.isEmpty(dialogParams.firstButtonText)) {
                dialogParams.firstButtonText = context.getString(android.R.string.cancel);
            }
            // The dialog cannot be dismissed by back or an outside touch, so the user must pick a
            // button, which the holder activity handles.
            dialogParams.cancelable = false;
            dialogParams.cancelOnTouchOutside = false;
            int requestCode;
            // For example, setRequestCode(0) becomes 16061. The chosen value is written back to
            // the builder.
            if (this.requestCode <= 0) {
                requestCode = 16061;
            } else {
                requestCode = this.requestCode;
            }
            this.requestCode = requestCode;
            int flags = newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0;
            return new AppSettingsDialogRequest(
                host, dialogParams, requestCode, flags);
        }

        /**
         * Set the parameters to show in the dialog
         *
         * @param params the parameters to show in dialog
         * @see #setRequestCode(int)
         */
        public Builder setRationale(ContentParams params) {
            this.dialogParams = params;
            return this;
        }

        /**
         * Override the default request code for the settings screen.
         *
         * @param requestCode the request code for the settings screen.
         * @see #setRationale(ContentParams)
         */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

    }
}
