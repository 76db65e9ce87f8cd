/*
 * Base screen for the gallery: onCreate applies language, inflates the layout from getLayoutId,
 * sizes the status bar space, asks for storage permission and starts theme listening, and
 * onDestroy undoes the listener registrations. Subclasses switch steps on or off through hooks
 * such as shouldRequestPermission, shouldObserveTheme, shouldObserveConfig and handleRestore.
 * Images reach the private store through openImagesWithCallback, which either shows
 * GroupPickerDialog (whose GroupPickerCallback calls back into unlockGroup) or calls unlockGroup
 * directly. Permission results come back through PermissionHelper into onPermissionsGranted or
 * onPermissionsDenied, keyed by request code 1999 for the camera and 2000 for storage.
 */
package com.prisario.gallery.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.core.gallery.ColorIds;
import app.gallery.ResourceIds;
import app.core.gallery.StringIds;
import app.gallery.album.AlbumHelper;
import app.hide.database.HideDatabaseManager;
import gallery.holder.ConfigurationHolder;
import gallery.holder.MainThreadDispatcher;
import photo.database.ImageDatabaseManager;
import app.dialog.DialogStyler;
import app.dialog.GroupPickerDialog;
import app.dialog.InputDialog;
import app.menu.MenuItem2;
import app.gallery.storage.ImageActions;
import app.gallery.storage.ImageActions.ResultCallback;
import app.language.LanguageUtils;
import app.theme.StateStyle;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import com.prisario.gallery.activity.ActivityHelper;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.sharedElements.SharedElementHolder;
import com.util.library.ActivityStack;
import com.util.library.KeyboardUtil;
import com.util.library.StatusBarUtils;
import com.util.library.ToastUtils;
import com.lb.library.dialog.ContentDialog;
import com.lb.library.permission.AppSettingsDialogRequest;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
        implements PermissionHelper.PermissionCallbacks, ThemeListener {

    // 权限
    private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission" +
            ".WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * From API 30 on, ACCESS_MEDIA_LOCATION is requested along with the two storage permissions.
     */
    private static final String[] STORAGE_PERMISSIONS_R = new String[]{"android.permission" +
            ".WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_MEDIA_LOCATION"};
    /**
     * Checked by requestCameraPermission and again in onPermissionsGranted for request code 1999.
     */
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    /**
     * Run only after a move into the private store reports success; on failure no callback runs.
     */
    public interface DoneCallback {
        void onDone();
    }

    public static String[] getStoragePermissions() {
        // Picks by SDK level, so on API 30 the three-permission array comes back and on API 29 the
        // two-permission one.
        return Build.VERSION.SDK_INT >= 30 ? STORAGE_PERMISSIONS_R : STORAGE_PERMISSIONS;
    }

    /**
     * The context as passed in, before LanguageUtils wraps it.
     */
    public Context baseContext;

    /**
     * Set false in onCreate once the restore check passes, and true at the start of onDestroy.
     */
    public boolean destroyed;
    public int mode;
    /**
     * Read only through isCancelable.
     */
    private boolean cancelable = true;
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
    /**
     * Held so onConfigurationChanged can dismiss the picker.
     */
    protected GroupPickerDialog groupDialog;
    /**
     * Package-private so GroupPickerCallback can store the name dialog it opens here.
     */
    InputDialog renameDialog;
    /**
     * Set by setPendingTransition and consumed, then cleared, on the next onResume.
     */
    private List<ImageEntity> pendingImages;
    private ResultCallback pendingTransition;
    /**
     * Overwritten by each openImagesWithCallback or unlockGroup call; the move callback in
     * unlockGroup reads this field when the move ends, so it runs whichever callback was stored
     * last.
     */
    private DoneCallback finishCallback;
    protected View contentView;

    // ============== 公共工具方法 ==============

    public void updateStatusBar() {
        // Transparency follows isSelectable of the current theme style.
        if (shouldUpdateStatusBar()) {
            StatusBarUtils.setStatusBarTransparent(this,
                    ThemeManager.getInstance().getStyle().isSelectable());
        }
    }

    /**
     * 处理图片，不带回调
     */
    public void openImages(List<ImageEntity> images) {
        openImagesWithCallback(images, null);
    }

    /**
     * 有相册时先选择目标相册，否则直接处理
     */
    public void openImagesWithCallback(List<ImageEntity> images, final DoneCallback callback) {
        // Stored before branching so the direct path and the picker path both end up in
        // unlockGroup with this callback.
        this.finishCallback = callback;
        // With no groups known, no picker is shown and the images are moved with no album name.
        if (AlbumHelper.groups != null && !AlbumHelper.groups.isEmpty()) {
            showGroupPicker(images, callback);
        } else {
            unlockGroup(null, images, false, callback);
        }
    }

    /**
     * 显示目标相册选择弹窗
     *
     * @param images                 数据列表
     * @param callback 操作结束回调
     */
    public void showGroupPicker(List<ImageEntity> images, DoneCallback callback) {
        // The picker hands its choice to GroupPickerCallback, which calls unlockGroup with the
        // chosen group's name.
        groupDialog = new GroupPickerDialog(this, AlbumHelper.groups,
                new GroupPickerCallback(BaseActivity.this, images, callback));
        groupDialog.show();
    }

    /**
     * Moves the images under the given album name (null means none); on success a newly created
     * name is inserted into the hide database before finishCallback runs, and on failure nothing
     * further happens.
     */
    public void unlockGroup(final String name, final List<ImageEntity> images, final boolean isCreate, final DoneCallback callback) {
        this.finishCallback = callback;
        ImageActions.moveImagesToPrivate(this, images, name, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    if (isCreate) {
                        HideDatabaseManager.getInstance().insertAlbum(name);
                    }
                    if (finishCallback != null) {
                        finishCallback.onDone();
                    }
                }
            }
        });
    }

    /**
     * 添加到相册
     *
     * @param addGroups 选择的目标相册
     * @param images    数据列表
     */
    public void addToGroup(final List<GroupEntity> addGroups, final List<ImageEntity> images,
                           final DoneCallback callback) {
        // Moves with no album name, then records every chosen group in the hide database.
        ImageActions.moveImagesToPrivate(this, images, null, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    HideDatabaseManager.getInstance().insertAlbums(addGroups);
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            }
        });
    }

    /**
     * 移动到相册
     *
     * @param moveGroups 选择的目标相册
     * @param images     数据列表
     */
    public void moveToGroup(final List<GroupEntity> moveGroups, List<ImageEntity> images,
                            final DoneCallback callback) {
        // Each image gets its original bucket name before the move; images from the camera bucket
        // get the localized camera string instead, so a camera shot is stored with that string
        // while another image keeps its bucket name.
        for (ImageEntity image : images) {
            image.setOriginalBucketName(image.getBucketId() == ImageDatabaseManager.cameraBucketId
                    ? getString(StringIds.camera) : image.getBucketName());
        }
        ImageActions.moveImagesToPrivate(this, images, null, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    HideDatabaseManager.getInstance().insertAlbums(moveGroups);
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int code, List<String> perms) {
        // Code 1999 with the camera permission held opens the camera; 1999 without it falls
        // through to onPermissionsDenied.
        if (code == 1999) {
            if (PermissionHelper.hasPermissions(this, CAMERA_PERMISSIONS)) {
                ImageActions.startCamera(BaseActivity.this);
                return;
            }
        } else if (code != 2000 || PermissionHelper.hasPermissions(this, getStoragePermissions())) {
            return;
        }
        onPermissionsDenied(code, perms);
    }

    // ============== 权限相关 ==============

    @Override
    public void onPermissionsDenied(int code, List<String> perms) {
        // The rationale dialog takes its theme from DialogStyler, and only the camera code
        // replaces the message.
        ContentDialog.ContentParams params = DialogStyler.buildThemedDialog(this);
        if (code == 1999) {
            params.message = getString(StringIds.camera_permission_denied);
        }
        // The request code is passed on so the settings dialog is tied to the same request.
        new AppSettingsDialogRequest.Builder(this).setRationale(params).setRequestCode(code).build().show();
    }

    /**
     * 获取选中item
     */
    public List<MenuItem2> getSelectedItems() {
        return null;
    }

    /**
     * Like getSelectedItems above, these menu getters return null here, so callers get items only
     * from subclass overrides.
     */
    public List<MenuItem2> getFooterItems() {
        return null;
    }

    public List<MenuItem2> getExtraItems() {
        return null;
    }

    public List<MenuItem2> getTopItems() {
        return null;
    }

    public List<MenuItem2> getBottomItems() {
        return null;
    }

    public List<MenuItem2> getMenuItems() {
        return null;
    }

    /**
     * Inflated once in onCreate; the result becomes contentView.
     */
    protected abstract int getLayoutId();

    /**
     * 是否更新状态栏样式
     */
    protected boolean shouldUpdateStatusBar() {
        return true;
    }

    /**
     * 是否需要请求存储权限
     */
    protected boolean shouldRequestPermission() {
        return true;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    /**
     * 是否监听主题变化
     */
    protected boolean shouldObserveTheme() {
        return true;
    }

    /**
     * 是否监听配置变更
     */
    protected boolean shouldObserveConfig() {
        // Must return the same value for the whole lifetime, because onCreate registers and
        // onDestroy unregisters under this same check.
        return false;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 判断当前Activity是否在栈顶
     */
    protected boolean isTopActivity() {
        // Identity check against the top of ActivityStack.
        return ActivityStack.getInstance().getTopActivity() == this;
    }

    // ============== 生命周期 ==============

    @Override
    protected void attachBaseContext(Context newBase) {
        // Keeps the raw context, then hands the language-wrapped one to super.
        baseContext = newBase;
        super.attachBaseContext(LanguageUtils.applyLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.onActivityCreated(this, savedInstanceState);
        // Gives ActivityStack the application so getTopActivity and isInitialized have something
        // to work from.
        ActivityStack.getInstance().init(getApplication());

        // A true return skips everything below: no layout, no permission request, no theme
        // listener and no onThemeChanged call.
        if (handleRestore(savedInstanceState)) {
            return;
        }

        // 初始化配置变更监听
        if (shouldObserveConfig()) {
            MainThreadDispatcher.getInstance().register(this);
        }
        destroyed = false;
        // Inflated with a null parent, so the root's layout_* attributes are not applied here.
        contentView = getLayoutInflater().inflate(getLayoutId(), null);
        if (contentView != null) {
            // The optional status_bar_space view is passed to StatusBarUtils.fitStatusBarHeight
            // when the layout has one.
            View view = contentView.findViewById(ResourceIds.status_bar_space);
            if (view != null) {
                StatusBarUtils.fitStatusBarHeight(view);
            }
        }
        if (!ActivityStack.getInstance().isInitialized()) {
            ActivityStack.getInstance().setInitialized(true);
        }
        // Results arrive through onRequestPermissionsResult with code 2000.
        if (shouldRequestPermission() && !PermissionHelper.hasPermissions(this,
                getStoragePermissions())) {
            PermissionHelper.requestPermissions(
                    new PermissionRequest.Builder(this, 2000,
                            getStoragePermissions())
                            .setRationale(DialogStyler.buildThemedDialog(this))
                            .build());
        }
        if (shouldObserveTheme()) {
            ThemeManager.getInstance().addListener(this);
        }
        // setContentView and onContentReady run only when inflation produced a view.
        if (contentView != null) {
            setContentView(contentView);
            onContentReady(contentView, savedInstanceState);
        }
        // Applies the current style once at start, so the status bar matches the theme even
        // without a change event.
        onThemeChanged(ThemeManager.getInstance().getStyle());
    }

    /**
     * 处理恢复上下文，返回 true 表示已处理
     */
    protected boolean handleRestore(@Nullable Bundle savedInstanceState) {
        return false;
    }

    /**
     * 内容创建并设置完成后的回调方法
     *
     * @param root
     * @param savedInstanceState
     */
    protected void onContentReady(View root, @Nullable Bundle savedInstanceState) {

    }

    /**
     * 用于从子类处理共享元素动画
     *
     * @param image
     */
    public void onSharedElementReady(ImageEntity image) {

    }

    protected void showPrivacyIfNeeded() {
        // Opens the settings screen only when this activity is on top and a password is set.
        if (isTopActivity() && ImageActions.hasPasswordSet()) {
            ActivityHelper.openSettings(BaseActivity.this);
        }
    }

    protected boolean shouldUseSharedElements() {
        return false;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onResume() {
        LanguageUtils.onActivityResumed(this);
        super.onResume();

        // Pending images are hidden only once a password exists, using a copy of the list;
        // otherwise the stored callback is dropped unused.
        if (pendingImages != null && !pendingImages.isEmpty()
                && ImageActions.hasPasswordSet()) {
            ArrayList<ImageEntity> list = new ArrayList<>(pendingImages);
            ImageActions.hideImages(this, list, pendingTransition);
        } else {
            pendingTransition = null;
        }
        // Cleared in both branches so a later resume does not repeat the hide.
        pendingImages = null;

        // ===== 共享元素动画处理 =====
        if (shouldUseSharedElements()) {
            // takePending hands over the waiting image, which then goes to onSharedElementReady.
            ImageEntity pending = SharedElementHolder.takePending();
            if (pending != null) {
                onSharedElementReady(pending);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Marked destroyed before listeners are removed.
        destroyed = true;
        LanguageUtils.onActivityDestroyed(this);
        if (shouldObserveConfig()) {
            // Errors while unregistering are ignored so the rest of the teardown and
            // super.onDestroy still run.
            try {
                MainThreadDispatcher.getInstance().unregister(this);
            } catch (Exception ignored) {
            }
        }
        if (shouldObserveTheme()) {
            ThemeManager.getInstance().removeListener(this);
        }
        super.onDestroy();
    }

    // ============== 配置变更 ==============
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The dispatcher gets the new configuration before the language is applied again and
        // before super runs.
        MainThreadDispatcher.getInstance().updateConfiguration(
                ConfigurationHolder.create(newConfig));

        // 处理语言变更
        LanguageUtils.applyToConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
        // The group picker is closed on any configuration change; errors from dismissing are
        // ignored.
        if (groupDialog != null) {
            try {
                groupDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    // ============== 权限回调 ==============

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // ============== 主题处理 ==============
    public void onThemeChanged(StateStyle style) {
        // Here a theme change only refreshes the status bar; subclasses may add more.
        updateStatusBar();
    }

    // ============== 相机 ==============

    public void requestCameraPermission() {
        // Without the camera permission it asks with code 1999 and a camera rationale; with it,
        // the camera opens at once.
        if (!PermissionHelper.hasPermissions(this, CAMERA_PERMISSIONS)) {
            ContentDialog.ContentParams params = DialogStyler.buildThemedDialog(this);
            params.message = getString(StringIds.camera_permission_rationale);
            PermissionHelper.requestPermissions(
                    new PermissionRequest.Builder(this, 1999,
                            CAMERA_PERMISSIONS)
                            .setRationale(params).build());
        } else {
            ImageActions.startCamera(this);
        }
    }

    /**
     * 输入新建相册名称后跳转至私密添加页面
     */
    public void showCreateGroupDialog() {
        // The field keeps the dialog reachable after this method returns.
        renameDialog = new InputDialog(this,
                2, new InputDialog.InputCallback() {
            @Override
            public void onEditTextReady(@NonNull EditText editText) {
                // Prefills a suggested name built from the current groups, fully selected so
                // typing replaces it.
                editText.setText(AlbumHelper.createNewAlbumName(BaseActivity.this,
                        AlbumHelper.groups));
                editText.setSelectAllOnFocus(true);
                editText.setHint(StringIds.album_name);
                editText.setHighlightColor(getResources().getColor(ColorIds.text_highlight));
                KeyboardUtil.showSoftInput(editText, BaseActivity.this);
            }

            @Override
            public void onInputConfirmed(@NonNull Dialog dialog, @Nullable String input) {
                // Checks use the trimmed text: blank input shows a toast and leaves the dialog
                // open, as does a name already used by a group.
                String s = input.trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(BaseActivity.this, StringIds.album_name);
                    return;
                }
                if (AlbumHelper.containsBucketName(s, AlbumHelper.groups)) {
                    ToastUtils.showShort(BaseActivity.this, StringIds.error_create_album);
                    return;
                }
                dialog.dismiss();
                AddPrivacyActivity.startByAlbumName(BaseActivity.this, input);
            }
        });
        try {
            // Errors from show are ignored.
            renameDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Held until the next onResume, which hides the images only if a password is set by then.
     */
    public void setPendingTransition(List<ImageEntity> images, ResultCallback callback) {
        pendingImages = images;
        pendingTransition = callback;
    }

    static {
        // Runs once when the class loads and enables vector drawables from resources for the whole
        // app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

}
