/*
 * Collects the gallery's image and album actions as static entry points: intents for the camera,
 * editor, collage and stitch screens, printing, sharing, open-with and wallpaper, plus file jobs
 * that copy, move, rename, hide, trash, restore, unhide and delete media. Each file job wraps
 * every image in a FileOperation, gives it a target path, and on each success updates the main
 * image database, the private hide database and the MediaStore in onItemComplete. In onComplete
 * the job reports count > 0 to its ResultCallback, shows a toast and posts an ImageEntityHolder
 * event, and the task is then handed to FileOperationManager. State between steps lives on the
 * ImageEntity itself: target path, original path, and hide or delete time, which later restore and
 * unhide jobs read back. Database-only changes such as favourites, group renames and trashing
 * hidden items run on BackgroundExecutor instead.
 */
package app.gallery.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.print.PrintHelper;

import app.core.editor.entry.EditorLauncher;
import app.core.editor.entry.request.EditRequest;
import app.storage2.StorageUtils;
import app.core.file.entity.DefaultOperationHandler;
import app.core.file.entity.FileEntity;
import app.core.file.manager.FileOperationManager;
import app.core.file.manager.MediaStoreHelper;
import app.core.file.operation.CopyOperation;
import app.core.file.operation.DeleteOperation;
import app.core.file.operation.FileOperation;
import app.core.file.operation.FileOperationTask;
import app.core.file.operation.MoveOperation;
import app.core.file.operation.RelocateOperation;
import app.core.file.operation.RenameOperation;
import app.core.file.operation.listener.ItemOperationListener;
import app.storage.PathUtils;
import app.core.file.util.PrivatePathUtils;
import app.storage.ScopedStorageChecker;
import app.gallery.ResourceIds2;
import app.gallery.album.AlbumHelper;
import app.gallery.album.IntentParser;
import photo.database.ImageCursorReader;
import photo.database.ImageDatabaseManager;
import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;
import app.hide.database.HideDatabaseManager;
import app.image.loader.ImageLoaders;
import app.dialog.ChoiceDialog;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.dialog.ImageCountDialog;
import app.dialog.MenuDialog;
import app.dialog.SimpleDialog;
import app.dialog.TipDialog;
import app.executor.BackgroundExecutor;

import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplay;
import com.prisario.gallery.activity.ActivityLauncher;
import com.prisario.gallery.activity.AlbumShareHelper;
import com.prisario.gallery.activity.EntityHelper;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.AndroidUtil;
import com.util.library.CollectionUtils;
import app.system.RomDetector;
import com.util.library.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no fields and declares only static members, so every action depends on its arguments and
 * on the shared singletons it calls.
 */
public class ImageActions {

    /**
     * Fires the still-image camera action with request code 1, so the result arrives in the
     * activity's onActivityResult under that code.
     */
    public static void startCamera(BaseActivity baseActivity) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            baseActivity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor with request code 3 for the image's file path; the launch is deferred
     * through IntentParser.execute, and the method returns true even if the launch never happens.
     */
    public static boolean editImage(BaseActivity baseActivity, ImageEntity image) {
        IntentParser.execute(baseActivity, false, () -> {
            EditorLauncher.start(baseActivity, 3, new EditRequest().setImagePath(image.getPath()));
        });
        return true;
    }

    /**
     * Prints one image through the print framework, loading the bitmap on a background thread so
     * the decode does not run on the caller's thread.
     */
    public static void exportBitmap(BaseActivity baseActivity, ImageEntity image) {
        BackgroundExecutor.get().execute(() -> {
            try {
                PrintHelper imageSaver = new PrintHelper(baseActivity.baseContext);
                // Scale mode 1 is PrintHelper's fit constant, so the whole image is shown on the
                // page.
                imageSaver.setScaleMode(1);
                Bitmap bitmap = ImageLoaders.loadBitmap(baseActivity, image);
                String path = PathUtils.getName(image.getPath());
                // Uses the file name as the print job title, and the package name when PathUtils
                // cannot extract a name from the path.
                imageSaver.printBitmap(path == null ? baseActivity.getPackageName() : path, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Offers two follow-up screens for the selection. The left choice opens collage for at most 9
     * images and the right choice opens stitch for at most 18.
     */
    public static ChoiceDialog showCopyDialog(BaseActivity baseActivity, final List<ImageEntity> images) {
        // Drops every non-image from the caller's own list in place, so videos are removed from
        // the list the caller passed as well as from both launches. The size limits below count
        // only the remaining images.
        CollectionUtils.removeIf(images, image -> !image.isImage());
        ChoiceDialog choiceDialog = new ChoiceDialog(baseActivity, new ChoiceDialog.ChoiceCallback() {
            @Override
            public boolean onLeftChoice() {
                // Example: 12 images pass the filter. The left choice shows the 9-item toast and
                // returns false without launching, while the right choice accepts them because 12
                // ≤ 18.
                if (images.size() > 9) {
                    ToastUtils.showShort(baseActivity, baseActivity.getString(ResourceIds2.maxSelection, 9));
                    return false;
                }
                IntentParser.execute(baseActivity, false, () -> {
                    // Marks the launch as coming from the main page only when the host is
                    // MainActivity, so other hosts leave that flag as it was.
                    if (baseActivity instanceof MainActivity)
                        IntentParser.setFromMainPage(true);
                    AlbumShareHelper.startCollage(baseActivity, images);
                });
                return true;
            }

            @Override
            public boolean onRightChoice() {
                if (images.size() > 18) {
                    ToastUtils.showShort(baseActivity, baseActivity.getString(ResourceIds2.maxSelection, 18));
                    return false;
                }
                IntentParser.execute(baseActivity, false, () -> {
                    if (baseActivity instanceof MainActivity)
                        IntentParser.setFromMainPage(true);
                    AlbumShareHelper.startStitch(baseActivity, images);
                });
                return true;
            }
        });
        choiceDialog.show();
        return choiceDialog;
    }

    /**
     * Opens the item in the editor screen through EntityHelper with request code 4, deferred in
     * the same way as editImage, and always returns true.
     */
    public static boolean openInEditor(BaseActivity baseActivity, ImageEntity image) {
        IntentParser.execute(baseActivity, false, () -> {
            EntityHelper.startEditor(baseActivity, image, 4);
        });
        return true;
    }

    public static void openWith(Context context, ImageEntity image) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = MediaUris.getShareUri(context, image.getPath());
        intent.setDataAndType(uri, image.isImage() ? "image/*" : "video/*");
        // From Android 7 (N) on, the receiving app needs explicit grants to read and write the
        // content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds2.openWith)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the group on a background thread and returns true before the rename has run, so the
     * return value says nothing about success.
     */
    public static boolean renameGroup(GroupEntity group, String newName) {
        BackgroundExecutor.get().execute(() -> {
            // Posts event code 2 only when the database reports at least one changed row, so a
            // rename that matches nothing leaves the UI untouched.
            if (ImageDatabaseManager.getInstance().renameGroup(group, newName) > 0) {
                MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(2));
            }
        });
        return true;
    }

    public static void setAsWallpaper(BaseActivity baseActivity, ImageEntity image) {
        // MIUI has its own wallpaper screen; fall back to the menu if it can't be opened
        if (RomDetector.isMiui()) {
            try {
                Uri uri = MediaUris.getShareUri(baseActivity, image.getPath());
                // Targets one fixed system activity, so any device without it throws here and
                // control falls through to the generic menu below.
                ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the wallpaper
                // screen read the content URI.
                intent.addFlags(1);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(componentName);
                baseActivity.startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }
        showWallpaperMenu(baseActivity, image);
    }

    /**
     * Offers four choices: the first uses the system "set as" chooser, and the other three open
     * SetWallpaperActivity for the home screen, the lock screen, or both.
     */
    private static void showWallpaperMenu(final BaseActivity img, final ImageEntity img2) {
        MenuDialog menuDialog = new MenuDialog(img, new MenuDialog.MenuListener() {
            @Override
            public void onFirstOption() {
                setImageAs(img, img2);
            }

            @Override
            public void onSecondOption() {
                SetWallpaperActivity.startForHomeScreen(img, img2);
            }

            @Override
            public void onThirdOption() {
                SetWallpaperActivity.startForLockScreen(img, img2);
            }

            @Override
            public void onFourthOption() {
                SetWallpaperActivity.startForBothScreens(img, img2);
            }

        });
        menuDialog.show();
    }

    /**
     * Sends ATTACH_DATA so another app can use the picture, for example as a wallpaper or contact
     * photo, and passes the orientation so it can be shown upright. The chooser result comes back
     * under request code 7.
     */
    public static void setImageAs(BaseActivity img, ImageEntity img2) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", img2.getOrientation());
        intent.addFlags(1);
        // Picks the URI form. A visible image on Android below 12 (S), or on any version with
        // all-files access, gets its MediaStore URI; a hidden image, or one on Android 12+ without
        // that access, gets the share URI. Example: a hidden file always takes getShareUri.
        Uri uri = !img2.isHidden() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ScopedStorageChecker.hasAllFilesAccess()) ? MediaUris.getMediaStoreUri(img, img2.getPath()) : MediaUris.getShareUri(img, img2.getPath());
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            img.startActivityForResult(Intent.createChooser(intent, img.getString(ResourceIds2.setAs)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a single image through a chooser; a null image does nothing.
     */
    public static void shareImage(Context context, ImageEntity image) {
        if (image != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, MediaUris.getShareUri(context, image.getPath()));
            // setFlags replaces all flags, so it must come before addFlags below; in the other
            // order the URI grants would be wiped. NEW_TASK lets a plain non-activity Context
            // start the chooser.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds2.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for an app-wall entry whose package name contains the fixed marker string and takes
     * the first match in list order.
     */
    public static void openMakerApp(BaseActivity baseActivity) {
        GiftEntity entity = AppWall.getInstance().selectGift(list -> {
            for (GiftEntity entity1 : list) {
                final String packageName = entity1.getPackageName();
                if (packageName != null && packageName.contains("veditorMaker"))
                    return entity1;
            }
            return null;
        });
        // With a match, shows the gift dialog if the app is not installed and launches it if it
        // is; with no match, opens the whole gift wall instead.
        if (entity != null) {
            if (!entity.isInstalled()) {
                GiftDisplay.showGiftDialog(baseActivity, entity, null);
            } else {
                launchApp(baseActivity, entity.getLaunchPackageName());
            }
        } else {
            AppWall.getInstance().showGiftWall(baseActivity);
        }
    }

    /**
     * Same as moveImagesAndFinish with finish set to true, so the host activity closes after a
     * successful move or copy.
     */
    public static void moveImages(BaseActivity baseActivity, final List<ImageEntity> list, GroupEntity group) {
        moveImagesAndFinish(baseActivity, list, group, true);
    }

    /**
     * Validates the target folder, then asks the user whether to move or copy. The dialog's
     * boolean picks the job: true moves and false copies.
     */
    public static void moveImagesAndFinish(BaseActivity baseActivity, final List<ImageEntity> list, GroupEntity group, boolean finish) {
        // Returns without showing the dialog when checkTargetPath refuses the album path; the move
        // and copy methods run the same check again when they start.
        if (!FileUtils.checkTargetPath(baseActivity, list, group.getAlbumPath()))
            return;
        new ConfirmDialog(baseActivity, list.size(), group.getBucketName(), move -> {
            if (move) {
                moveImagesToAlbum(baseActivity, list, group, success -> {
                    // With finish set, the host activity closes with RESULT_OK only after at least
                    // one item succeeded; a fully failed job leaves it open.
                    if (success && finish) {
                        baseActivity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(baseActivity);
                    }
                });
            } else {
                copyImagesToAlbum(baseActivity, list, group, success -> {
                    if (success && finish) {
                        baseActivity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(baseActivity);
                    }
                });
            }
        }).show();
    }

    /**
     * Copies each image into the group's album folder and records every successful copy as a new
     * row in the image database and the MediaStore, leaving the source rows untouched.
     */
    public static void copyImagesToAlbum(Context context, List<ImageEntity> list, final GroupEntity group, ResultCallback callback) {
        if (!FileUtils.checkTargetPath(context, list, group.getAlbumPath()))
            return;
        List<FileOperation<? extends FileEntity>> entities = new ArrayList<>();
        for (ImageEntity entity : list) {
            entities.add(new CopyOperation(entity));
        }
        // Uses the album path as-is when it is an existing directory, and otherwise appends a
        // separator before it is passed to PathUtils.getTargetPath.
        String path = new File(group.getAlbumPath()).isDirectory() ? group.getAlbumPath() : group.getAlbumPath() + File.separator;
        FileOperationTask operation = new FileOperationTask(context, entities).setOperationHandler(new DefaultOperationHandler());
        operation.setItemListener(new ItemOperationListener() {
            @Override
            public void onItemStart(Context context, final FileOperation<? extends FileEntity> entity) {
                ImageEntity image = (ImageEntity) entity.getEntity();
                // The target path is set per item as the task reaches it, and onItemComplete reads
                // it back from the same entity.
                image.setTargetPath(PathUtils.getTargetPath(image.getPath(), path));
            }

            @Override
            public void onItemComplete(final Context context, final FileOperation<? extends FileEntity> entity, final boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) entity.getEntity();
                    final String newPath = image.getTargetPath();
                    // Works on a copy so the source entity keeps its own path and id. Setting the
                    // id to 0 below makes insertImage add a new row instead of matching the
                    // original.
                    image = image.copy();
                    image.setPath(newPath);
                    image.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
                    image.setBucketName(group.getBucketName());
                    image.setId(0);
                    // An empty group path means the album has no database row yet. The first
                    // successful copy gives it sort values, album type 1 and that file's path, and
                    // inserts it. Later items see a non-empty path and skip this block.
                    if (TextUtils.isEmpty(group.getPath())) {
                        group.setSort(AlbumHelper.getNextSort());
                        group.setDefaultSort(AlbumHelper.getNextSort());
                        group.setAlbumType(1);
                        group.setPath(newPath);
                        ImageDatabaseManager.getInstance().insertGroup(group);
                    }
                    ImageDatabaseManager.getInstance().insertImage(image);
                    // The MediaStore entry is created at the new path from the copied entity's
                    // values, which already carry the new path.
                    MediaStoreHelper.getInstance().insert(newPath, ImageCursorReader.toContentValues(image));
                }
            }
        });
        operation.setCompleteListener(new FileOperationTask.CompleteListener() {
            @Override
            public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                if (callback != null) {
                    // Success is true if at least one item succeeded. Example: 5 images where 2
                    // copies fail gives count 3, a true callback and a "3" in the toast.
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    ToastUtils.showShort(context, context.getString(ResourceIds2.copySuccess, count + ""));
                    MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(5));
                } else {
                    ToastUtils.showShort(context, ResourceIds2.operationFailed);
                }
            }
        });
        FileOperationManager.getInstance().submit(operation);
    }

    /**
     * Shows a count dialog for the selection. On confirm, the items are deleted permanently when
     * needsRestrictedAccess is true, and otherwise moved to the trash through restoreImages.
     */
    public static ImageCountDialog showDeleteDialog(BaseActivity baseActivity, final List<ImageEntity> list, ResultCallback callback) {
        ImageCountDialog deleteDialog = new ImageCountDialog(baseActivity, list, view -> {
            if (needsRestrictedAccess()) {
                deleteImages(baseActivity, list, callback);
            } else {
                restoreImages(baseActivity, list, callback);
            }
        });
        // A failure to show the dialog is swallowed, and the dialog is still returned to the
        // caller.
        try {
            deleteDialog.show();
        } catch (Exception ignored) {
        }
        return deleteDialog;
    }

    /**
     * Like showDeleteDialog, but confirming always deletes permanently and never uses the trash.
     */
    public static void showDeleteConfirm(Context context, final List<ImageEntity> list, ResultCallback callback) {
        Dialog deleteDialog = new ImageCountDialog(context, list, view -> deleteImages(context, list, callback));
        try {
            deleteDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the favourite flag for every listed image on a background thread and returns true
     * before that write has happened.
     */
    public static boolean setFavorite(Context context, final List<ImageEntity> list, final boolean favorite) {
        BackgroundExecutor.get().execute(() -> {
            int count = ImageDatabaseManager.getInstance().setFavorite(list, favorite);
            // The toast follows the requested state regardless of the row count, while event code
            // 1 is posted only when at least one row changed.
            ToastUtils.showShort(context, favorite ? ResourceIds2.favoriteAdded : ResourceIds2.favoriteRemoved);
            if (count > 0) {
                MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(1));
            }
        });
        return true;
    }

    /**
     * Hides the images with no album label, which is moveImagesToPrivate with a null rename.
     */
    public static boolean hideImages(BaseActivity baseActivity, final List<ImageEntity> list, ResultCallback callback) {
        return moveImagesToPrivate(baseActivity, list, null, callback);
    }

    /**
     * Moves the images into the private area. Each moved file leaves the main database and the
     * MediaStore and gains a row in the hide database that records where it came from. Returns
     * false only when password setup has to come first.
     */
    public static boolean moveImagesToPrivate(final BaseActivity baseActivity, final List<ImageEntity> list, final String rename, ResultCallback callback) {
        // a password must be set up before anything can be hidden
        if (!hasPasswordSet()) {
            // Stores the list and callback on the activity before opening password setup, so the
            // request is not lost while the user sets a password.
            baseActivity.setPendingTransition(list, callback);
            ActivityLauncher.startSetPassword(baseActivity);
            return false;
        }
        List<FileOperation<? extends FileEntity>> list2 = new ArrayList<>();
        for (final ImageEntity image : list) {
            list2.add(new RelocateOperation(image));
        }
        FileOperationTask o = new FileOperationTask(baseActivity, list2).setOperationHandler(new DefaultOperationHandler());
        o.setPrivate(true);
        o.setItemListener(new ItemOperationListener() {
            @Override
            public void onItemStart(Context context, FileOperation<? extends FileEntity> operation) {
                ImageEntity image = (ImageEntity) operation.getEntity();
                // The private location depends on media kind: 1 is passed for images and 3 for
                // everything else.
                image.setTargetPath(PrivatePathUtils.getPrivatePath(context, image.getPath(), image.isImage() ? 1 : 3));
            }

            @Override
            public void onItemComplete(Context context, FileOperation<? extends FileEntity> operation, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) operation.getEntity();
                    // The current path must be read before setPath replaces it: it becomes
                    // originalPath, which updateImages and compressImages later pass to
                    // getRestorePath to put the file back.
                    String originPath = image.getPath();
                    ImageDatabaseManager.getInstance().deleteImage(image);
                    image.setOriginalPath(originPath);
                    image.setHideTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    // An empty or null rename leaves the temporary album label unset, which is the
                    // hideImages case.
                    if (!TextUtils.isEmpty(rename)) {
                        image.setTempEncryptAlbum(rename);
                    }
                    HideDatabaseManager.getInstance().insert(image);
                    // Excludes the private copy from the MediaStore and drops the old entry, so
                    // the hidden file no longer shows up in other apps' media queries.
                    MediaStoreHelper.getInstance().exclude(image.getTargetPath());
                    MediaStoreHelper.getInstance().delete(originPath);
                }
            }
        });
        o.setCompleteListener(new FileOperationTask.CompleteListener() {
            @Override
            public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                if (callback != null)
                    callback.onResult(count > 0);
                if (count > 0) {
                    // Shows a tip dialog only when the host is cancelable and is not a privacy
                    // screen; in every other case a short toast confirms the hide.
                    if (baseActivity.isCancelable() && !(baseActivity instanceof BasePrivacyActivity)) {
                        TipDialog tipDialog = new TipDialog(baseActivity);
                        tipDialog.show();
                    } else {
                        ToastUtils.showShort(baseActivity, ResourceIds2.hideSuccess);
                    }
                    MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(6));
                } else {
                    ToastUtils.showShort(baseActivity, ResourceIds2.hideFailed);
                }
            }
        });
        FileOperationManager.getInstance().submit(o);
        return true;
    }

    /**
     * Moves each image into the group's album, keeping its existing database row and updating that
     * row's path, bucket and group id. It then moves the matching MediaStore entry.
     */
    public static void moveImagesToAlbum(Context context, List<ImageEntity> list, final GroupEntity group, ResultCallback callback) {
        if (!FileUtils.checkTargetPath(context, list, group.getAlbumPath()))
            return;
        List<FileOperation<? extends FileEntity>> list2 = new ArrayList<>();
        for (ImageEntity entity : list) {
            list2.add(new MoveOperation(entity));
        }
        String path = new File(group.getAlbumPath()).isDirectory() ? group.getAlbumPath() : group.getAlbumPath() + File.separator;
        FileOperationTask operation = new FileOperationTask(context, list2).setOperationHandler(new DefaultOperationHandler());
        operation.setItemListener(new ItemOperationListener() {
            @Override
            public void onItemStart(Context context, final FileOperation<? extends FileEntity> operation) {
                ImageEntity image = (ImageEntity) operation.getEntity();
                image.setTargetPath(PathUtils.getTargetPath(image.getPath(), path));
            }

            @Override
            public void onItemComplete(final Context context, final FileOperation<? extends FileEntity> operation, final boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) operation.getEntity();
                    final String oldPath = image.getPath();
                    final String newPath = image.getTargetPath();
                    // The path is switched before clearCache, so the cache entry cleared is the
                    // one keyed by the new path. oldPath keeps the previous value for the database
                    // and MediaStore updates.
                    image.setPath(newPath);
                    FileUtils.clearCache(image.getPath());
                    image.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
                    image.setBucketName(group.getBucketName());
                    // As in the copy job, the first successful item creates the group row when the
                    // group has no path yet.
                    if (TextUtils.isEmpty(group.getPath())) {
                        group.setSort(AlbumHelper.getNextSort());
                        group.setDefaultSort(AlbumHelper.getNextSort());
                        group.setAlbumType(1);
                        group.setPath(newPath);
                        ImageDatabaseManager.getInstance().insertGroup(group);
                    }
                    // The group id is looked up after the possible insert above, so a group
                    // created by this item already has an id to store.
                    image.setGroupId(ImageDatabaseManager.getInstance().getGroupId(group));
                    // updatePath finds the row by the old path, so it has to run with oldPath
                    // after the entity already holds the new one.
                    ImageDatabaseManager.getInstance().updatePath(image, oldPath);
                    MediaStoreHelper.getInstance().move(oldPath, newPath);
                }
            }
        });
        operation.setCompleteListener(new FileOperationTask.CompleteListener() {
            @Override
            public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    ToastUtils.showShort(context, context.getString(ResourceIds2.moveSuccess, count + ""));
                    MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(4));
                } else {
                    ToastUtils.showShort(context, ResourceIds2.operationFailed);
                }
            }
        });
        FileOperationManager.getInstance().submit(operation);
    }

    /**
     * Renames one file in its current folder to name plus the file's extension. Returns false at
     * once if that file name is taken, and true once the task is submitted.
     */
    public static boolean renameImage(Context context, ImageEntity image, String name, ResultCallback callback) {
        String path = com.util.library.FileUtils.getFileExtension(image.getPath(), true);
        // Example: a file in /a/b with the new name "trip" is checked as /a/b/trip followed by the
        // extension string from the helper. The real target comes separately from
        // PathUtils.getRenamedPath.
        path = new File(image.getPath()).getParent() + File.separator + name + path;
        if (new File(path).exists()) {
            ToastUtils.showShort(context, ResourceIds2.nameExists);
            return false;
        }
        List<FileOperation<? extends FileEntity>> list = new ArrayList<>();
        // The target is set before submission, which is why onItemStart below has nothing to do.
        image.setTargetPath(PathUtils.getRenamedPath(image.getPath(), name));
        list.add(new RenameOperation(image));
        FileOperationTask operation = new FileOperationTask(context, list).setOperationHandler(new DefaultOperationHandler());
        operation.setItemListener(new ItemOperationListener() {
            @Override
            public void onItemStart(Context context, FileOperation<? extends FileEntity> operation) {
            }

            @Override
            public void onItemComplete(final Context context, final FileOperation<? extends FileEntity> operation, final boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) operation.getEntity();
                    final String oldPath = image.getPath();
                    image.setPath(image.getTargetPath());
                    // A vault item's row is in the private database, as for a rotation.
                    if (image.isHidden()) {
                        HideDatabaseManager.getInstance().deleteByPath(oldPath);
                        HideDatabaseManager.getInstance().insert(image);
                    } else {
                        ImageDatabaseManager.getInstance().updatePath(image, oldPath);
                    }
                    MediaStoreHelper.getInstance().rename(oldPath, image.getTargetPath());
                    FileUtils.clearCache(image.getPath());
                    // Rescans the renamed file and, when the scan reports the same path, stores
                    // the new MediaStore id from the returned URI on the entity.
                    MediaScannerConnection.scanFile(context, new String[]{image.getPath()}, null, (path, uri) -> {
                        if (path.equals(image.getPath())) {
                            image.setMediaStoreId(ContentUris.parseId(uri));
                        }
                    });
                }
            }
        });
        operation.setCompleteListener(new FileOperationTask.CompleteListener() {
            @Override
            public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                // A failed rename gives no toast here; only the callback receives false.
                if (count > 0) {
                    ToastUtils.showShort(context, context.getString(ResourceIds2.renameSuccess));
                    MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(2));
                }
            }
        });
        FileOperationManager.getInstance().submit(operation);
        return true;
    }

    /**
     * Asks for a new name in a dialog, then renames as the four-argument form does; a blank name
     * keeps the dialog open.
     */
    public static void renameImage(BaseActivity activity, ImageEntity image) {
        new InputDialog(activity, new InputDialog.InputCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                // Prefills the field with the current name without its extension and selects all
                // of it, so typing replaces the whole name.
                editText.setText(com.util.library.FileUtils.getFileNameWithoutExtension(image.getPath()));
                editText.setSelectAllOnFocus(true);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String text) {
                // The blank check uses the trimmed text, but the untrimmed text is what gets
                // passed to renameImage.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.showShort(activity, ResourceIds2.rename_empty_tip);
                } else if (renameImage(activity, image, text, null)) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Flips the favourite state of one image.
     */
    public static boolean favoriteImage(Context context, ImageEntity image) {
        return setFavorite(context, Collections.singletonList(image), !image.isFavorite());
    }

    /**
     * Takes items back out of the trash after a confirmation dialog. Hidden items only get their
     * trashed flag cleared, and all others are moved back to their original location.
     */
    public static void compressImages(BaseActivity baseActivity, final List<ImageEntity> source, ResultCallback callback) {
        // needs more than 50 MB of free space
        if (StorageUtils.getAvailableStorage() <= 50000000) {
            ToastUtils.showLong(baseActivity, ResourceIds2.storageNotEnough);
            return;
        }
        Dialog deleteDialog = new SimpleDialog(baseActivity, v -> {
            List<FileOperation<? extends FileEntity>> list = new ArrayList<>();
            List<ImageEntity> hideList = new ArrayList<>();
            for (ImageEntity entity : source) {
                if (entity.isHidden()) {
                    hideList.add(entity);
                } else {
                    list.add(new RelocateOperation(entity));
                }
            }
            // hidden items stay in the private database; only their flag changes
            if (hideList.size() > 0) {
                HideDatabaseManager.getInstance().setTrashed(hideList, false);
                // When every selected item was hidden there is no file work left, so the method
                // reports success, toasts and posts event code 10 right here. With a mix, it goes
                // on to run the file task for the rest.
                if (hideList.size() == source.size()) {
                    if (callback != null) {
                        baseActivity.runOnUiThread(() -> callback.onResult(true));
                    }
                    ToastUtils.showShort(baseActivity, ResourceIds2.restoreSuccess);
                    MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(10));
                    return;
                }
            }
            FileOperationTask operation = new FileOperationTask(baseActivity, list).setOperationHandler(new DefaultOperationHandler());
            operation.setItemListener(new ItemOperationListener() {
                @Override
                public void onItemStart(Context context, final FileOperation<? extends FileEntity> operation) {
                    ImageEntity image = (ImageEntity) operation.getEntity();
                    // The restore path is built from the current private path and the originalPath
                    // recorded when the item was moved into the private area.
                    image.setTargetPath(PrivatePathUtils.getRestorePath(image.getPath(), image.getOriginalPath()));
                }

                @Override
                public void onItemComplete(final Context context, final FileOperation<? extends FileEntity> operation, final boolean success) {
                    if (success) {
                        ImageEntity image = (ImageEntity) operation.getEntity();
                        final String oldPath = image.getPath();
                        final String newPath = image.getTargetPath();
                        image.setPath(newPath);
                        // The main-database row is added before the hide row is removed, and both
                        // are keyed by the paths captured above, since the entity now holds the
                        // new path.
                        ImageDatabaseManager.getInstance().insertImage(image);
                        HideDatabaseManager.getInstance().deleteByPath(oldPath);
                        MediaStoreHelper.getInstance().insert(newPath, ImageCursorReader.toContentValues(image));
                    }
                }
            });
            operation.setCompleteListener(new FileOperationTask.CompleteListener() {
                @Override
                public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                    if (callback != null) {
                        callback.onResult(count > 0);
                    }
                    if (count > 0) {
                        ToastUtils.showShort(baseActivity, ResourceIds2.restoreSuccess);
                        MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(10));
                    } else {
                        ToastUtils.showShort(baseActivity, ResourceIds2.restoreFailed);
                    }
                }
            });
            FileOperationManager.getInstance().submit(operation);
        });
        try {
            deleteDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the rotation to the stored orientation, swaps width and height for quarter turns, and
     * stores the degree in whichever database holds the item. Only metadata changes here; the file
     * itself is not rewritten.
     */
    public static void rotateImage(final ImageEntity source, int rotate) {
        // Example: orientation 270 plus 90 gives 360 % 360 = 0. Java's % keeps the sign, so 0 plus
        // -90 gives -90.
        final int degree = (source.getOrientation() + rotate) % 360;
        source.setOrientation(degree);
        final int width = source.getWidth();
        final int height = source.getHeight();
        // Only a rotate argument of exactly 180 keeps the dimensions; 90, 270 or any other value
        // swaps them. Width and height were read before the setters, so the swap uses the old
        // values.
        if (rotate != 180) {
            source.setWidth(height);
            source.setHeight(width);
        }
        if (source.isHidden()) {
            HideDatabaseManager.getInstance().updateRotation(source, degree);
        } else {
            ImageDatabaseManager.getInstance().updateRotation(source, degree);
        }
        // Clears the cache for the path so views reload the image with the new orientation.
        FileUtils.clearCache(source.getPath());
        MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(3));
    }

    /**
     * Starts the given package's launcher activity as a new task. If the package has no launch
     * intent, the resulting exception is swallowed along with any start failure.
     */
    private static void launchApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Permanently deletes each file and then removes its record from whichever store holds it.
     */
    public static void deleteImages(final Context context, List<ImageEntity> list, ResultCallback callback) {
        final List<FileOperation<? extends FileEntity>> normal = new ArrayList<>();
        final FileOperationTask operation = new FileOperationTask(context, normal).setOperationHandler(new DefaultOperationHandler());
        for (ImageEntity image : list) {
            normal.add(new DeleteOperation(image));
        }
        operation.setItemListener(new ItemOperationListener() {
            @Override
            public void onItemStart(Context context, FileOperation<? extends FileEntity> operation) {

            }

            @Override
            public void onItemComplete(Context context, FileOperation<? extends FileEntity> operation, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) operation.getEntity();
                    // Hidden and trashed items live only in the hide database, so only their row
                    // there is removed. Other items lose both their main-database row and their
                    // MediaStore entry.
                    if (image.isHidden() || image.isTrashed()) {
                        HideDatabaseManager.getInstance().deleteByPath(image.getPath());
                    } else {
                        ImageDatabaseManager.getInstance().deleteImage(image);
                        MediaStoreHelper.getInstance().delete(image.getPath());
                    }
                }
            }
        });
        operation.setCompleteListener(new FileOperationTask.CompleteListener() {
            @Override
            public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                if (callback != null)
                    callback.onResult(count > 0);
                if (count > 0) {
                    ToastUtils.showShort(context, ResourceIds2.deleteSuccess);
                    MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(8));
                } else {
                    ToastUtils.showShort(context, ResourceIds2.operationFailed);
                }
            }
        });
        FileOperationManager.getInstance().submit(operation);
    }

    /**
     * Moves items into the trash. Visible images go into the private area with a delete time,
     * while hidden images are only flagged as trashed in the hide database.
     */
    public static void restoreImages(BaseActivity baseActivity, final List<ImageEntity> list, ResultCallback callback) {
        List<FileOperation<? extends FileEntity>> normal = new ArrayList<>();
        boolean hide = false;
        for (ImageEntity image : list) {
            // Stops at the first hidden item. In that case the whole list, including any visible
            // items met before it, is flagged trashed in the hide database, and no file is moved.
            if (image.isHidden()) {
                hide = true;
                break;
            }
            normal.add(new RelocateOperation(image));
        }
        if (hide) {
            BackgroundExecutor.get().execute(() -> {
                HideDatabaseManager.getInstance().setTrashed(list, true);
                if (callback != null)
                    baseActivity.runOnUiThread(() -> callback.onResult(true));

                ToastUtils.showShort(baseActivity, ResourceIds2.deleteSuccess);
                MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(6));
            });
        } else {
            FileOperationTask operation = new FileOperationTask(baseActivity, normal).setOperationHandler(new DefaultOperationHandler());
            operation.setPrivate(true);
            operation.setItemListener(new ItemOperationListener() {
                @Override
                public void onItemStart(Context context, FileOperation<? extends FileEntity> operation) {
                    ImageEntity image = (ImageEntity) operation.getEntity();
                    // Uses the same private location rule as hiding: 1 for images and 3 for
                    // everything else.
                    image.setTargetPath(PrivatePathUtils.getPrivatePath(context, image.getPath(), image.isImage() ? 1 : 3));
                }

                @Override
                public void onItemComplete(Context context, FileOperation<? extends FileEntity> operation, boolean success) {
                    if (success) {
                        ImageEntity image = (ImageEntity) operation.getEntity();
                        final String originPath = image.getPath();
                        ImageDatabaseManager.getInstance().deleteImage(image);
                        image.setOriginalPath(originPath);
                        // Sets deleteTime where the hide job sets hideTime, so the same
                        // hide-database row records a trashed item instead of a hidden one.
                        image.setDeleteTime(System.currentTimeMillis());
                        image.setPath(image.getTargetPath());
                        HideDatabaseManager.getInstance().insert(image);
                        MediaStoreHelper.getInstance().exclude(image.getTargetPath());
                        MediaStoreHelper.getInstance().delete(originPath);
                    }
                }
            });

            operation.setCompleteListener(new FileOperationTask.CompleteListener() {
                @Override
                public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                    if (callback != null)
                        callback.onResult(count > 0);
                    if (count > 0) {
                        ToastUtils.showShort(baseActivity, ResourceIds2.deleteSuccess);
                        MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(6));
                    } else {
                        ToastUtils.showShort(baseActivity, ResourceIds2.operationFailed);
                    }
                }
            });
            FileOperationManager.getInstance().submit(operation);
        }
    }

    /**
     * Moves hidden items back to their original locations and into the main database and
     * MediaStore, the reverse of moveImagesToPrivate.
     */
    public static void updateImages(final Context context, List<ImageEntity> list, ResultCallback callback) {
        List<FileOperation<? extends FileEntity>> normal = new ArrayList<>();
        for (ImageEntity image : list) {
            normal.add(new RelocateOperation(image));
        }
        FileOperationTask operation = new FileOperationTask(context, normal).setOperationHandler(new DefaultOperationHandler());
        operation.setItemListener(new ItemOperationListener() {
            @Override
            public void onItemStart(Context context, FileOperation<? extends FileEntity> operation) {
                ImageEntity image = (ImageEntity) operation.getEntity();
                // Relies on the originalPath recorded when the item was hidden; the restore path
                // is derived from it together with the current private path.
                image.setTargetPath(PrivatePathUtils.getRestorePath(image.getPath(), image.getOriginalPath()));
            }

            @Override
            public void onItemComplete(Context context, FileOperation<? extends FileEntity> operation, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) operation.getEntity();
                    final String originPath = image.getPath();
                    final String newPath = image.getTargetPath();
                    image.setPath(newPath);
                    // The image is inserted under its new path before the hide row is removed by
                    // the private path, so the item stays recorded in one of the two databases
                    // throughout.
                    ImageDatabaseManager.getInstance().insertImage(image);
                    HideDatabaseManager.getInstance().deleteByPath(originPath);
                    MediaStoreHelper.getInstance().insert(newPath, ImageCursorReader.toContentValues(image));
                }
            }
        });
        operation.setCompleteListener(new FileOperationTask.CompleteListener() {
            @Override
            public void onComplete(List<FileOperation<? extends FileEntity>> list, int count) {
                if (callback != null)
                    callback.onResult(count > 0);
                if (count > 0) {
                    ToastUtils.showShort(context, ResourceIds2.unhideSuccess);
                    MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(7));
                } else {
                    // A failed unhide reuses the hide-failed message.
                    ToastUtils.showShort(context, ResourceIds2.hideFailed);
                }
            }
        });
        FileOperationManager.getInstance().submit(operation);
    }

    /**
     * A password counts as set when either the numeric password or the other password is
     * non-empty; both must be empty for hiding to go to password setup.
     */
    public static boolean hasPasswordSet() {
        return !TextUtils.isEmpty(AppPreferences.getInstance().getSafeNumberPassword())
                || !TextUtils.isEmpty(AppPreferences.getInstance().getSafePassword());
    }

    /**
     * Decides whether deleting skips the trash. It is true on API 30+ without all-files access,
     * when DisplayDefaults.recentLimit is 0, or with 50,000,000 bytes or less of free storage; any
     * one of these is enough.
     */
    private static boolean needsRestrictedAccess() {
        return Build.VERSION.SDK_INT >= 30 && !ScopedStorageChecker.hasAllFilesAccess()
                || DisplayDefaults.recentLimit == 0
                || StorageUtils.getAvailableStorage() <= 50000000;
    }

    /**
     * Receives the outcome of an action. Every file job passes true when at least one item
     * succeeded, so a partly failed batch still reports true.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
