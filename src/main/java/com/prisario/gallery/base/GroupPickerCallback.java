/*
 * Picker listener holding the images and callback from showGroupPicker. A picked group ends in
 * unlockGroup, and a header click opens a name dialog whose PrivacyNameDialogCallback reads these
 * fields.
 */
package com.prisario.gallery.base;

import app.dialog.GroupPickerDialog;
import app.dialog.InputDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

class GroupPickerCallback implements GroupPickerDialog.GroupSelectListener {

    final List<ImageEntity> images;
    final BaseActivity.DoneCallback callback;
    final BaseActivity activity;

    GroupPickerCallback(BaseActivity activity, List<ImageEntity> images, BaseActivity.DoneCallback callback) {
        this.activity = activity;
        this.images = images;
        this.callback = callback;
    }

    @Override
    public void onGroupPicked(GroupEntity group) {
        String s = null;
        // A null group or one with id 100 means no album name.
        if (group != null && group.getId() != 100) {
            s = group.getBucketName();
        }
        activity.unlockGroup(s, images, false, callback);
    }

    @Override
    public void onHeaderClick() {
        // The dialog is stored on the activity's renameDialog field.
        activity.renameDialog = new InputDialog(activity,
                2, new PrivacyNameDialogCallback(this));
        try {
            // Errors from show are ignored.
            activity.renameDialog.show();
        } catch (Exception ignored) {
        }
    }
}
