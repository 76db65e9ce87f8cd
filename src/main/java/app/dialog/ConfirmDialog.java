/*
 * Asks the user to confirm an action on count items, with a title, a count line and a message
 * built from string resources. A checkbox switches the count line between its plain and checked
 * wording. Its final state goes to ConfirmCallback when confirm is pressed, while cancel just
 * closes.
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
import com.prisario.gallery.module.theme.view.ColorImageView;

public class ConfirmDialog extends BaseDialog {
    private final ConfirmCallback callback;
    /**
     * Chooses singular or plural wording: a count of 1 or less uses the single string and 2 and up
     * the multiple string. The number is also passed as a format argument.
     */
    private final int count;
    private final String message;

    public ConfirmDialog(Context context, int count, String message, ConfirmCallback callback) {
        super(context);
        this.count = count;
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.confirmDialog, null);
        TextView countView = rootView.findViewById(ResourceIds.confirmCountText);
        TextView messageView = rootView.findViewById(ResourceIds.confirmMessageText);
        TextView titleView = rootView.findViewById(ResourceIds.confirmTitleText);

        titleView.setText(context.getString(ResourceIds2.confirmTitle));
        countView.setText(context.getString(count > 1 ? ResourceIds2.confirmCountMultiple : ResourceIds2.confirmCountSingle, count));
        messageView.setText(context.getString(ResourceIds2.confirmMessageFormat, message));

        ColorImageView checkBox = rootView.findViewById(ResourceIds.confirmCheckBox);
        // Starts unselected with its tint off; the click handler keeps tint and selection in step.
        checkBox.setColorEnabled(false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggling reads the current selection instead of keeping a field, so the view
                // itself is the only record of the checkbox state.
                boolean isSelected = !checkBox.isSelected();
                checkBox.setSelected(isSelected);
                checkBox.setColorEnabled(isSelected);
                if (isSelected) {
                    countView.setText(context.getString(count > 1 ? ResourceIds2.confirmCountMultipleChecked : ResourceIds2.confirmCountSingleChecked, count));
                } else {
                    countView.setText(context.getString(count > 1 ? ResourceIds2.confirmCountMultiple : ResourceIds2.confirmCountSingle, count));
                }
            }
        });
        rootView.findViewById(ResourceIds.dialogConfirmButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes before calling back, so the callback runs with the dialog already
                // dismissed and receives whether the checkbox was selected.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(checkBox.isSelected());
                }
            }
        });
        rootView.findViewById(ResourceIds.dialogCancelButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    public interface ConfirmCallback {
        void onConfirm(boolean checked);
    }
}
