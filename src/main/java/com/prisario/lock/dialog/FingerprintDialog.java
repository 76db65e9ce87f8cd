/*
 * Guides the user through two steps before fingerprint unlock is turned on: having a fingerprint
 * enrolled on the device, and opting in with the open toggle. The selected state of two check
 * images records these steps. entryCheck follows enrollment as read from FingerprintHelper in
 * refresh, while openCheck changes only when tapped. The main button first sends the user to the
 * system fingerprint settings, then selects the opt-in, then closes all dialogs. On dismissal, the
 * "save_fingerprint_model" setting is written and the caller's listener is notified only when both
 * steps are selected.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.lock.fingerprint.FingerprintHelper;
import com.prisario.lock.fingerprint.FingerprintSettingsOpener;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockDialogs;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.ContentDialog;

import tool.app.safe.applocker.R;

public class FingerprintDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final AppCompatActivity activity;
    private final BaseDialog dialog;
    private final AppCompatImageView iconView;
    private final AppCompatImageView entryCheck;
    private final AppCompatImageView openCheck;
    private final TextView openButton;
    /**
     * Called only when both steps are complete; a dismissal with either step missing skips it.
     */
    private DialogInterface.OnDismissListener dismissListener;

    @SuppressLint("InflateParams")
    public FingerprintDialog(AppCompatActivity activity) {
        this.activity = activity;
        ContentDialog.ContentParams params = LockDialogs.createThemedDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_fingerprint, null);
        view.findViewById(R.id.entry_fingerprint_layout).setOnClickListener(this);
        view.findViewById(R.id.open_fingerprint_layout).setOnClickListener(this);
        this.iconView = view.findViewById(R.id.permission_icon);
        this.entryCheck = view.findViewById(R.id.entry_fingerprint_cb);
        this.openCheck = view.findViewById(R.id.open_fingerprint_cb);
        this.openButton = view.findViewById(R.id.open_fingerprint_bt);
        this.openButton.setOnClickListener(this);
        params.customView = view;
        params.onDismissListener = this;
        dialog = ContentDialog.obtain(activity, params);
        // The initial state comes from the current enrollment, and nothing reads it again until
        // refresh is called.
        refresh();
    }

    public void refresh() {
        // The icon and the entry check both follow enrollment; the opt-in check is not reset here,
        // so the user's choice survives a refresh.
        iconView.setSelected(FingerprintHelper.getInstance().hasEnrolledFingerprints());
        entryCheck.setSelected(FingerprintHelper.getInstance().hasEnrolledFingerprints());
        updateButtonText();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * The button reads OK once both steps are selected and shows the set-permission label
     * otherwise, which matches what the next tap on it will do.
     */
    public void updateButtonText() {
        (entryCheck.isSelected() && openCheck.isSelected() ? openButton : openButton)
                .setText(entryCheck.isSelected() && openCheck.isSelected() ? R.string.ok : R.string.dialog_permission_set);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.entry_fingerprint_layout) {
            // The enrollment row opens settings only when no fingerprint is enrolled; otherwise
            // tapping it does nothing.
            if (!FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
                FingerprintSettingsOpener.openFingerprintSettings(activity);
            }
        } else if (id == R.id.open_fingerprint_layout) {
            openCheck.setSelected(!openCheck.isSelected());
            updateButtonText();
        } else if (id == R.id.open_fingerprint_bt) {
            // The steps are handled in order. For example, when a fingerprint is enrolled but the
            // opt-in is off, the first tap selects the opt-in and relabels the button OK, and the
            // second tap closes the dialogs.
            if (!entryCheck.isSelected()) {
                FingerprintSettingsOpener.openFingerprintSettings(activity);
            } else if (!openCheck.isSelected()) {
                openCheck.setSelected(true);
                updateButtonText();
            } else {
                // Closes every open BaseDialog, including this one, not just this dialog.
                BaseDialog.dismissAll();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The setting is written only when both checks are selected at the moment of dismissal.
        if (entryCheck.isSelected() && openCheck.isSelected()) {
            AppSettings.getInstance().putBoolean("save_fingerprint_model", true);
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }
}
