/*
 * Adds click handling and a rename dialog for album groups to BasePage. showRenameDialog prefills
 * the group's current name, rejects blank input, renames through ImageActions, and calls the
 * onRenamed hook only when that succeeds.
 */
package app.album.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.gallery.ColorIds;
import app.gallery.ResourceIds2;
import app.dialog.InputDialog;
import app.gallery.storage.ImageActions;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

public abstract class BaseGalleryPage extends BasePage implements View.OnClickListener {

    protected View rootView;

    public BaseGalleryPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void attach(ViewGroup parentView) {
        // The base attach already queues a load; rootView is then taken from createContentView and
        // another load is queued.
        super.attach(parentView);
        rootView = createContentView();
        reload();
    }

    @Override
    public void onClick(View v) {
    }

    public View createContentView() {
        return rootView;
    }

    public void showRenameDialog(final GroupEntity group) {
        Dialog dialog = new InputDialog(activity, new InputDialog.InputCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(activity.getResources().getColor(ColorIds.highlight_color));
                KeyboardUtil.showSoftInput(editText, activity);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String inputText) {
                // Blank or whitespace-only input shows a tip and returns before dismiss, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(inputText.trim())) {
                    ToastUtils.showShort(activity, ResourceIds2.rename_empty_tip);
                    return;
                }
                if (ImageActions.renameGroup(group, inputText)) {
                    onRenamed();
                }
                // The dialog is dismissed after any non-blank confirm, even when the rename fails.
                dialog.dismiss();
            }
        });
        try {
            // A failure to show the dialog is printed and otherwise ignored.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRenamed() {

    }
}
