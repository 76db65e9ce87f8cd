package com.lb.library.permission;

import com.lb.library.dialog.ContentDialog.ContentParams;

/**
 * What the rationale dialog shows and which request it asks for again.
 */
class RationaleParams {
    final ContentParams dialogParams;
    final int requestCode;
    final String[] permissions;

    RationaleParams(ContentParams dialogParams, int requestCode, String[] permissions) {
        this.dialogParams = dialogParams;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }
}
