package com.prisario.appwall.display;

import android.app.Dialog;

import com.util.library.Logger;

/**
 * Holds the gift dialog on screen; one at a time.
 */
public class GiftDialogHelper {
    static Dialog dialog;

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error("GiftDialogHelper", e);
        } finally {
            dialog = null;
        }
    }
}
