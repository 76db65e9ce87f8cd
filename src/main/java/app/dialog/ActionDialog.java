/*
 * Shows a two-button dialog: the start button closes it and then opens the feedback screen through
 * ContextHelper, while the end button only closes it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;

import com.prisario.gallery.activity.ContextHelper;
import com.prisario.gallery.base.BaseDialog;

public class ActionDialog extends BaseDialog {
    /**
     * Protected, so instances come only from subclasses or from code in this package.
     */
    protected ActionDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View root = LayoutInflater.from(context).inflate(LayoutIds.actionDialog, null);
        root.findViewById(ResourceIds.dialogButtonStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog closes first, then feedback opens with the same context.
                dismiss();
                ContextHelper.openFeedback(context);
            }
        });
        root.findViewById(ResourceIds.dialogButtonEnd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        return root;
    }
}
