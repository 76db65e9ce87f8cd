/*
 * Collects a line of text and hands it to InputCallback when the end button is pressed. A length
 * filter plus a text watcher hold the text to 120 characters, and input that NameValidator flags
 * is dropped with a toast. The callback gets the EditText before the buttons are wired, and every
 * dismissal hides the soft keyboard.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.storage.NameValidator;

import com.prisario.gallery.base.BaseDialog;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

public class InputDialog extends BaseDialog {
    private final InputCallback callback;
    private EditText editText;
    /**
     * Only the value 2 is checked, and it swaps in the alternate title; the two-argument
     * constructor passes 1.
     */
    private final int maxLength;

    public InputDialog(Context context, int maxLength, InputCallback callback) {
        super(context);
        this.callback = callback;
        this.maxLength = maxLength;
    }

    public InputDialog(Context context, InputCallback callback) {
        this(context, 1, callback);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(LayoutIds.inputDialog, null);
        final TextView titleView = rootView.findViewById(ResourceIds.dialogTitle);
        if (maxLength == 2) {
            titleView.setText(ResourceIds2.inputTitleAlt);
        }
        editText = rootView.findViewById(ResourceIds.dialogEditText);
        editText.addTextChangedListener(new TextWatcher() {
            // Set by onTextChanged, which runs before afterTextChanged for each edit, so the
            // length check always sees the latest text.
            private CharSequence currentText;
            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                currentText = charSequence;
            }
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable editable) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                // The filter below lets the text reach 121 characters, and this step trims it
                // back. For example, typing the 121st character with the cursor at 121 deletes the
                // range 120 to 121 and moves the cursor to the end. A cursor at 0 is skipped
                // because start minus one would be negative.
                if (currentText.length() > 120 && selectionStart != 0) {
                    ToastUtils.showShort(context, ResourceIds2.nameTooLong);
                    editable.delete(selectionStart - 1, selectionEnd);
                    // After the delete the text is at most 120 characters long, so the watcher
                    // call triggered by setText does not trim again.
                    editText.setText(editable);
                    editText.setSelection(editable.length());
                }
            }
        });
        editText.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(121),
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                    // The whole inserted source string is checked. A null or empty result accepts
                    // it; anything else rejects the entire insertion by returning an empty string.
                    String invalidChars = NameValidator.checkInvalidChars(charSequence.toString());
                    if (invalidChars == null || "".equals(invalidChars)) {
                        return null;
                    }
                    ToastUtils.showShort(context, String.format(context.getString(ResourceIds2.invalidCharsFormat), invalidChars));
                    return "";
                }
            }
        });
        // callback must be non-null, since it is called here and from the end button without a
        // check.
        callback.onEditTextReady(editText);
        rootView.findViewById(ResourceIds.dialogButtonEnd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not dismiss: the callback receives the dialog and decides whether to close
                // it, for example after validating the input.
                callback.onInputConfirmed(InputDialog.this, editText.getText().toString());
            }
        });
        rootView.findViewById(ResourceIds.dialogButtonStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtil.hideSoftInput(editText, context);
            }
        });
        return rootView;
    }

    @Override
    protected boolean shouldShowSoftInput() {
        return true;
    }

    public interface InputCallback {
        void onEditTextReady(EditText editText);

        void onInputConfirmed(Dialog dialog, String input);
    }
}
