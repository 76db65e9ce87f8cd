/*
 * Input callback for the name dialog opened from the group picker header. It suggests an unused
 * album name, rejects blank or duplicate names with a toast while leaving the dialog open, and on
 * success moves the picker's images with isCreate true so unlockGroup records the new album after
 * a successful move.
 */
package com.prisario.gallery.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.gallery.ColorIds;
import app.core.gallery.StringIds;
import app.gallery.album.AlbumHelper;
import app.dialog.InputDialog;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

class PrivacyNameDialogCallback implements InputDialog.InputCallback {

    final GroupPickerCallback groupCallback;

    PrivacyNameDialogCallback(GroupPickerCallback groupCallback) {
        this.groupCallback = groupCallback;
    }

    @Override
    public void onEditTextReady(@NonNull EditText editText) {
        // The suggestion is built from the current groups and fully selected, so typing replaces
        // it.
        editText.setText(AlbumHelper.createNewAlbumName(groupCallback.activity,
                AlbumHelper.groups));
        editText.setSelectAllOnFocus(true);
        editText.setHint(StringIds.album_name);
        editText.setHighlightColor(groupCallback.activity.getResources().getColor(ColorIds.text_highlight));
        KeyboardUtil.showSoftInput(editText, groupCallback.activity);
    }

    @Override
    public void onInputConfirmed(@NonNull Dialog dialog, @Nullable String input) {
        // Checks use the trimmed text, so input made only of spaces counts as blank.
        String s = input.trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShort(groupCallback.activity, StringIds.album_name);
            return;
        }
        // A name already used by a group is refused and the dialog stays open.
        if (AlbumHelper.containsBucketName(s, AlbumHelper.groups)) {
            ToastUtils.showShort(groupCallback.activity, StringIds.error_create_album);
            return;
        }

        dialog.dismiss();
        // isCreate true makes unlockGroup insert this name into the hide database once the move
        // succeeds.
        groupCallback.activity.unlockGroup(input, groupCallback.images, true, groupCallback.callback);
    }
}
