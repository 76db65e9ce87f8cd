package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;

import com.util.library.TempStore;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.ContentDialog;
import com.lb.library.dialog.ContentDialog.ContentParams;

/**
 * Transparent activity to display a dialog over any {@link Activity} context.
 */
public class AppSettingsDialogHolderActivity extends Activity implements DialogInterface.OnClickListener {

    private AppSettingsDialogRequest request;

    private int flags;

    public static Intent createIntent(Context context, AppSettingsDialogRequest request) {
        Intent intent = new Intent(context, AppSettingsDialogHolderActivity.class);
        // Every caller shares this one key, so the request stored last is the one onCreate
        // fetches.
        TempStore.put("AppSettingsDialogHolderActivity", request);
        return intent;
    }

    /**
     * Pass the result back to the host that started this activity.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the settings screen is forwarded to the host unchanged, and this
        // activity closes.
        setResult(resultCode, data);
        finish();
    }

    /**
     * If user chooses to go to settings, take them there, otherwise cancel the current activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseDialog.dismissForActivity(this);
        // Only positive and negative are handled. The dialog's first and third buttons must report
        // as these, or the click throws.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Create app settings intent
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", getPackageName(), null));

            intent.addFlags(flags);

            // 7534 is this activity's own code; onActivityResult forwards without checking it.
            startActivityForResult(intent, 7534);

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            setResult(RESULT_CANCELED);
            finish();

        } else {
            throw new IllegalStateException("Unknown button type: " + which);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request comes from TempStore, not the intent. When it is absent, the host gets
        // RESULT_CANCELED.
        request = (AppSettingsDialogRequest) TempStore.fetch("AppSettingsDialogHolderActivity", true);

        // If request is null, just finish the activity
        if (request == null) {
            setResult(RESULT_CANCELED);
            finish();

        } else {
            // Show dialog and wait for user's choice
            flags = request.getFlags();
            ContentParams params = request.getDialogParams();
            params.thirdButtonListener = this;
            params.firstButtonListener = this;
            ContentDialog.showDialog(this, params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog tied to this activity so it does not outlive it.
        BaseDialog.dismissForActivity(this);
        if (isFinishing()) {
            // No new instance follows to fetch the stored request, so it is dropped.
            TempStore.fetch("AppSettingsDialogHolderActivity", true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the request again so a recreated instance's onCreate can fetch it.
        TempStore.put("AppSettingsDialogHolderActivity", request);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stores the request again so a recreated instance's onCreate can fetch it.
        TempStore.put("AppSettingsDialogHolderActivity", request);
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
