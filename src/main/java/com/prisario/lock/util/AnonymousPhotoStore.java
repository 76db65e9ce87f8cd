/*
 * Stores photos captured on anonymous access and lists them back. saveAnonymousPhoto runs on the
 * IO executor and writes the image bytes under anonymousDir. It renders the target app's icon into
 * anonymousIconDir and records both paths, with the package and label, through
 * LockerDatabaseManager. It then updates the new-access keys in AppSettings and posts a
 * LockConfigKeys object to the main thread. writeBytesToFile is the shared writer for both files,
 * and listAnonymousFiles reads the photo folder back as absolute paths.
 */
package com.prisario.lock.util;

import app.language.LanguageUtils;
import gallery.holder.MainThreadDispatcher;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.base.LockConfigKeys;
import com.prisario.lock.model.AccessEntity;
import com.prisario.lock.model.AppItem;
import com.util.library.ActivityStack;
import com.lb.library.thread.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Anonymous access photo storage and query helpers.
 */
public class AnonymousPhotoStore {

    /**
     * Both folders sit beside the files directory, under its parent. They are resolved once when
     * the class loads, so ActivityStack must already hold a context by then.
     */
    public static final String anonymousDir = ActivityStack.getInstance().getContext().getFilesDir().getParent()
            + File.separator + "anonymous";
    public static final String anonymousIconDir = ActivityStack.getInstance().getContext().getFilesDir().getParent()
            + File.separator + "anonymous_icon";

    public static List<String> listAnonymousFiles() {
        List<String> files = new ArrayList<>();
        File dir = new File(anonymousDir);
        if (dir.exists()) {
            // listFiles can return null on an I/O error, so that case yields an empty list, the
            // same as a missing folder.
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (int i = listFiles.length - 1; i >= 0; i--) {
                    files.add(listFiles[i].getAbsolutePath());
                }
            }
        }
        // Sorts the paths in descending order
        Collections.sort(files, (left, right) -> {
            // The comparator returns -1, 0 or 1 with the same sign as the Collator result for the
            // current locale, so the final order follows the collator. The reversed loop above
            // only decides the order of paths the collator ranks equal, since Collections.sort is
            // stable.
            Collator collator = Collator.getInstance(LanguageUtils.getCurrentLocale());
            int result = collator.compare(left, right);
            if (Integer.compare(0, result) == 1) {
                return -1;
            }
            return Integer.compare(0, result) == -1 ? 1 : 0;
        });
        return files;
    }

    public static void saveAnonymousPhoto(final byte[] data, final String packageName) {
        ThreadPools.getIoExecutor().execute(() -> {
            String shortName = "IMG_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                    Locale.getDefault()).format(new Date());
            String imagePath = anonymousDir + File.separator + shortName + ".jpg";
            // If the photo cannot be written, nothing is recorded and no setting or counter
            // changes.
            if (!writeBytesToFile(data, imagePath)) {
                return;
            }
            AccessEntity entity = new AccessEntity();
            entity.setImagePath(imagePath);
            entity.setPackageName(packageName);
            AppItem appItem = LockUtils.createAppInfo(ActivityStack.getInstance().getContext(), packageName);
            if (appItem != null) {
                // A failure while converting or writing the icon is swallowed, so the record is
                // still inserted with the label but without an icon path.
                try {
                    entity.setLabel(appItem.getLabel());
                    String iconPath = anonymousIconDir + File.separator + shortName + "_icon.jpg";
                    byte[] pngBytes = LockUtils.bitmapToPng(
                            LockUtils.drawableToBitmap(appItem.getIcon()));
                    if (writeBytesToFile(pngBytes, iconPath)) {
                        entity.setIcon(iconPath);
                    }
                } catch (Exception ignored) {
                }
            }
            LockerDatabaseManager.getInstance().insertAnonymousAccess(entity);
            AppSettings.getInstance().putString("anonymous_access_package", packageName);
            AppSettings.getInstance().putString("anonymous_access_new_file", imagePath);
            // Read-modify-write of the new-access counter: starting from the default 0, the first
            // save stores 1 and the next stores 2.
            AppSettings.getInstance().putInt("anonymous_access_new_count",
                    AppSettings.getInstance().getInt("anonymous_access_new_count", 0) + 1);
            MainThreadDispatcher.getInstance().post(new LockConfigKeys());
        });
    }

    public static boolean writeBytesToFile(byte[] data, String path) {
        try {
            File file = new File(path);
            String parentPath = file.getParent();
            if (parentPath == null) {
                return false;
            }
            File parent = new File(parentPath);
            if (!parent.exists() && !parent.mkdirs()) {
                return false;
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
