/*
 * Gallery-level base that adds storage-access requests split by API level and a group picker that
 * is skipped when the only group has id 100. openImagesWithCallback is routed through
 * openImagesOnStart, which either shows the picker or calls unlockGroup. hideStatusBar and
 * showStatusBar toggle FLAG_FULLSCREEN and recolor status_bar_background_view to match.
 */
package com.prisario.gallery.base;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import app.storage.ScopedStorageChecker;
import app.core.gallery.ColorIds;
import app.gallery.ResourceIds;
import app.gallery.album.AlbumHelper;
import app.dialog.DialogStyler;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.CollectionUtils;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;

import java.util.List;

public abstract class BaseGalleryActivity extends BaseActivity {
    public static boolean isAllImagesGroup() {
        // True when there is at least one group and the first has id 100.
        return CollectionUtils.size(AlbumHelper.groups) >= 1
                && AlbumHelper.groups.get(0).getId() == 100;
    }

    public static boolean requestStoragePermission(BaseActivity activity) {
        // From API 30 (R) on, access goes through ScopedStorageChecker with request code 2002;
        // below that, the permission request uses code 2000. True means a request was started,
        // false means access is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!ScopedStorageChecker.hasStorageAccess()) {
                ScopedStorageChecker.requestStorageAccess(activity, 2002);
                return true;
            }
        } else if (!PermissionHelper.hasPermissions(activity,
                BaseActivity.getStoragePermissions())) {
            PermissionHelper.requestPermissions(
                    new PermissionRequest.Builder(activity, 2000,
                            BaseActivity.getStoragePermissions())
                            .setRationale(DialogStyler.buildThemedDialog(activity))
                            .build());
            return true;
        }
        return false;
    }

    public void openImagesOnStart(List<ImageEntity> images, boolean skipGroupPicker, BaseActivity.DoneCallback callback) {
        // The picker is skipped when the caller asks, when there are no groups, or when the only
        // group has id 100; images then move with no album name.
        if (!skipGroupPicker && AlbumHelper.groups != null && !AlbumHelper.groups.isEmpty()
                && !isOnlyAllImagesGroup()) {
            showGroupPicker(images, callback);
        } else {
            unlockGroup(null, images, false, callback);
        }
    }

    @Override
    protected boolean shouldRequestPermission() {
        // No storage request at start when the first group has id 100.
        if (BaseGalleryActivity.isAllImagesGroup()) {
            return false;
        }
        return super.shouldRequestPermission();
    }

    @Override
    public void openImagesWithCallback(List<ImageEntity> images, DoneCallback callback) {
        openImagesOnStart(images, false, callback);
    }

    public boolean isOnlyAllImagesGroup() {
        // Unlike isAllImagesGroup, this needs exactly one group.
        return CollectionUtils.size(AlbumHelper.groups) == 1
                && AlbumHelper.groups.get(0).getId() == 100;
    }

    protected void hideStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Setting the flag hides the status bar, and the background view takes the fullscreen
        // color.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);

        View viewById = findViewById(ResourceIds.status_bar_background_view);
        if (viewById != null) {
            viewById.setBackgroundColor(getResources().getColor(ColorIds.status_bar_fullscreen_background));
        }
    }

    protected void showStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clearing the flag brings the status bar back, with the normal background color.
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);

        View viewById = findViewById(ResourceIds.status_bar_background_view);
        if (viewById != null) {
            viewById.setBackgroundColor(getResources().getColor(ColorIds.status_bar_background));
        }
    }
}
