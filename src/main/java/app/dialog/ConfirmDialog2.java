/*
 * Builds a fixed confirmation dialog from a message layout, filling its title, body and confirm
 * button from string resources. It wires two buttons: confirm closes the dialog and then forwards
 * the click to the listener given at construction, and cancel only closes it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;

import com.prisario.gallery.base.BaseDialog;

public class ConfirmDialog2 extends BaseDialog {
    /**
     * Optional; when it is null, confirm just closes the dialog.
     */
    private final View.OnClickListener clickListener;

    public ConfirmDialog2(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_message, null);
        TextView title = view.findViewById(ResourceIds.dialog_title);
        // The title and the confirm button both show the confirm_title string.
        title.setText(ResourceIds2.confirm_title);
        TextView message = view.findViewById(ResourceIds.dialog_message_text);
        message.setText(this.context.getString(ResourceIds2.confirm_message));
        TextView confirmButton = view.findViewById(ResourceIds.dialog_confirm);
        confirmButton.setText(ResourceIds2.confirm_title);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener runs after the dialog has closed, and it
                // receives the confirm button as its view.
                ConfirmDialog2.this.dismiss();
                if (ConfirmDialog2.this.clickListener != null) {
                    ConfirmDialog2.this.clickListener.onClick(view);
                }
            }
        });
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog2.this.dismiss();
            }
        });
        return view;
    }
}
