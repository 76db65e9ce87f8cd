/*
 * Saves a crash text under a per-package error folder in the public Documents directory, named
 * after the current time to the second. Below API 30 it creates the file and writes the string
 * directly. From API 30 it goes through MediaStore: it inserts a pending row, streams the bytes
 * into it, then clears the pending flag so the file becomes visible.
 */
package com.lb.library.crash;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.util.library.DateUtils;
import com.util.library.FileUtils;
import com.util.library.IoUtils;
import com.util.library.Logger;
import com.util.library.PatternUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CrashLogWriter {

    public static void writeCrashLog(Context context, String body) {
        String saveFolder = Environment.getExternalStoragePublicDirectory("Documents").getAbsolutePath() + "/" + context.getPackageName() + "/error/";
        long date = System.currentTimeMillis();
        String fileName = "Crash_" + DateUtils.formatDate(date, "yyyy_MM_dd_HH_mm_ss");
        File file = new File(saveFolder, fileName + ".txt");
        String path = file.getAbsolutePath();
        // Older releases write straight to the path, and the early return keeps them off the
        // MediaStore branch below.
        if (Build.VERSION.SDK_INT < 30) {
            FileUtils.createFile(path, true);
            IoUtils.writeString(body, file);
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        String relativeDir = FileUtils.getRelativeDirectory(path);
        if (PatternUtils.matches(path, relativeDir)) {
            return;
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");

        values.put(MediaStore.MediaColumns.SIZE, body.length());

        values.put(MediaStore.MediaColumns.DATE_ADDED, date);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, date);
        // Expiry is one day ahead: 24*60*60*1000 = 86,400,000 ms is added to the current time,
        // which still fits an int. It only matters while the row stays pending, and it is cleared
        // to null at the end.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, date + 24 * 60 * 60 * 1000);
        // A pending row is hidden from other apps until IS_PENDING is set back to 0 below.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        // A null Uri means the insert failed, so nothing is written and no update follows.
        if (uri == null) {
            return;
        }
        byte[] data = body.getBytes();
        InputStream in = null;
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            in = new ByteArrayInputStream(data);
            IoUtils.copyStreamWithProgress(in, out, null, null);
        } catch (IOException e) {
            Logger.error("IOUtil", e);
        } finally {
            // Both streams are closed even when the copy throws. An IOException is only logged,
            // and the row is still unpended afterwards.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }

        // Clearing first means the update sends only the two changed columns rather than the whole
        // row again.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
        resolver.update(uri, values, null, null);
    }
}
