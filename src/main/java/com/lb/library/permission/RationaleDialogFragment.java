/*
 * Shows the permission rationale as a ContentDialog inside a platform DialogFragment. newInstance
 * parks the request code, dialog params and permissions in TempStore under a fixed key instead of
 * fragment arguments. onCreateDialog fetches them and builds the dialog with one
 * RationaleClickListener on two buttons. Callbacks come from the parent fragment or the hosting
 * context in onAttach, and the params go back into TempStore on state save so a recreated fragment
 * can fetch them.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.util.library.TempStore;
import com.lb.library.dialog.ContentDialog;
import com.lb.library.dialog.ContentDialog.ContentParams;
import com.lb.library.permission.PermissionManager.RationaleCallback;
import com.lb.library.permission.PermissionManager.ResultCallback;

/**
 * Dialog fragment to display rationale for permission request.
 *
 */
public class RationaleDialogFragment extends DialogFragment {

    /**
     * Set once onSaveInstanceState runs; after that showSafely refuses to show.
     */
    private boolean stateSaved = false;
    private RationaleParams params;
    private RationaleCallback rationaleCallback;
    private ResultCallback resultCallback;

    /**
     * Create a new instance to display rationale.
     */
    public static RationaleDialogFragment newInstance(
        int requestCode, ContentParams dialogParams, String[] permissions) {
        RationaleDialogFragment dialog = new RationaleDialogFragment();
        TempStore.put("RationaleDialogFragment", new RationaleParams(dialogParams, requestCode, permissions));
        return dialog;
    }

    public void showSafely(FragmentManager manager, String tag) {
        // Showing after state is saved makes the fragment transaction fail, so the call is dropped
        // instead. The manager flag can only be queried from API 26; the fragment's own flag also
        // covers older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isStateSaved()) {
            return;
        }
        if (stateSaved) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getParentFragment() != null) {
            if (getParentFragment() instanceof RationaleCallback) {
                rationaleCallback = (RationaleCallback) getParentFragment();
            }
            if (getParentFragment() instanceof ResultCallback) {
                resultCallback = (ResultCallback) getParentFragment();
            }
        }
        // Checked after the parent fragment, so a context that implements a callback replaces the
        // parent's.
        if (context instanceof RationaleCallback) {
            rationaleCallback = (RationaleCallback) context;
        }
        if (context instanceof ResultCallback) {
            resultCallback = (ResultCallback) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        params = (RationaleParams) TempStore.fetch("RationaleDialogFragment", true);
        // With no stored params, a plain default dialog is returned without any button listener.
        if (params == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            // Built here rather than earlier because onAttach has already set the callbacks; the
            // listener keeps the references it is given.
            RationaleClickListener clickListener = new RationaleClickListener(this, params,
                rationaleCallback, resultCallback);
            ContentParams params = this.params.dialogParams;
            params.firstButtonListener = clickListener;
            params.thirdButtonListener = clickListener;

            return ContentDialog.obtain(getActivity(), params);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the rationale callback is cleared; the result callback reference stays.
        rationaleCallback = null;
    }

    // remember the saved state so showSafely() no longer shows the dialog
    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        TempStore.put("RationaleDialogFragment", params);
        super.onSaveInstanceState(outState);
    }
}
