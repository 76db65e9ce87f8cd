/*
 * Shows an optional title and message with confirm and cancel buttons: confirm closes the dialog
 * and then passes its click to the listener, and cancel only closes. The shorter constructors
 * chain down to the four-argument one with a null title, and the shortest also passes null
 * content.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;

import com.prisario.gallery.base.BaseDialog;

public class SimpleDialog extends BaseDialog {
    private final View.OnClickListener listener;
    private final String title;
    /**
     * A null or empty title or content skips setText, so the text defined by the layout stays in
     * place.
     */
    private final String content;

    public SimpleDialog(Context context, View.OnClickListener listener) {
        this(context, null, listener);
    }

    public SimpleDialog(Context context, String content, View.OnClickListener listener) {
        this(context, null, content, listener);
    }

    public SimpleDialog(Context context, String title, String content, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.content = content;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.simpleDialog, null);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(ResourceIds.dialogTitle)).setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(ResourceIds.dialogMessage)).setText(content);
        }
        TextView btnConfirm = view.findViewById(ResourceIds.dialogConfirmButton);
        TextView btnCancel = view.findViewById(ResourceIds.dialogCancelButton);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The listener receives the confirm button as its view, after the dialog has
                    // already been dismissed.
                    listener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
