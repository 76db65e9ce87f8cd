package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the device's MediaStore provider (authority "media"), which Robolectric does not
 * have. It answers queries, inserts, updates and deletes on content://media/external/file,
 * .../images/media and .../video/media (with or without a row id) from one in-memory table with
 * MediaStore's column names. Before each call it scans the device's external storage the way the
 * media scanner does: image and video files outside hidden folders and folders holding a
 * ".nomedia" file get a row (an image's width, height and position read from its EXIF, as the
 * scanner does), and rows of vanished files go. A file whose row was deleted through the provider gets
 * no new row until it changes. Changes are announced on the Files uri, as
 * MediaStore does.
 */
public class MediaProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, _size INTEGER DEFAULT 0, mime_type TEXT, media_type INTEGER DEFAULT 0, bucket_id INTEGER DEFAULT 0,"
            + " bucket_display_name TEXT, datetaken INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0,"
            + " date_modified INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0,"
            + " orientation INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, latitude REAL DEFAULT 0, longitude REAL DEFAULT 0";
    /** Path to modification time of files whose rows were deleted. */
    private final Map<String, Long> removed = new HashMap<>();
    /** One table for the process, emptied when a provider is created, as on a fresh device. */
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        }
        db.delete("files", null, null);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        scan();
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        int type = typeOf(uri);
        if (!row.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE) && type != 0) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        }
        if (path != null) {
            removed.remove(path);
            db.delete("files", "_data=?", new String[]{path});
            File file = new File(path);
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            putIfAbsent(row, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            if (!row.containsKey(MediaStore.MediaColumns.BUCKET_ID)) {
                row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.ROOT).hashCode());
            }
        }
        long id = db.insert("files", null, row);
        changed();
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            removed.remove(path);
        }
        int count = db.update("files", values, where(uri, selection), selectionArgs);
        changed();
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        Cursor rows = db.query("files", new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null);
        while (rows.moveToNext()) {
            removed.put(rows.getString(0), new File(rows.getString(0)).lastModified());
        }
        rows.close();
        int count = db.delete("files", where(uri, selection), selectionArgs);
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(MediaStore.Files.getContentUri("external"), null);
    }

    /** The caller's selection narrowed to the uri's media type and row id. */
    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder(TextUtils.isEmpty(selection) ? "1" : "(" + selection + ")");
        int type = typeOf(uri);
        if (type != 0) {
            where.append(" AND media_type=").append(type);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id=").append(last);
        }
        return where.toString();
    }

    private static int typeOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.contains("images") ? 1 : segments.contains("video") ? 3 : 0;
    }

    private static void putIfAbsent(ContentValues row, String key, String value) {
        if (!row.containsKey(key)) {
            row.put(key, value);
        }
    }

    private void scan() {
        Set<String> known = new HashSet<>();
        Cursor cursor = db.query("files", new String[]{"_id", "_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (new File(cursor.getString(1)).exists()) {
                known.add(cursor.getString(1));
            } else {
                db.delete("files", "_id=" + cursor.getLong(0), null);
            }
        }
        cursor.close();
        scan(Environment.getExternalStorageDirectory(), known);
    }

    private void scan(File folder, Set<String> known) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            Long removedAt = removed.get(file.getPath());
            String mime = mimeOf(file.getName());
            if (file.isDirectory()) {
                scan(file, known);
            } else if (mime != null && !known.contains(file.getPath())
                    && (removedAt == null || removedAt != file.lastModified())) {
                removed.remove(file.getPath());
                db.insert("files", null, rowOf(file, mime));
            }
        }
    }

    private static ContentValues rowOf(File file, String mime) {
        ContentValues row = new ContentValues();
        String name = file.getName();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("_size", file.length());
        row.put("mime_type", mime);
        row.put("media_type", mime.startsWith("image/") ? 1 : 3);
        row.put("bucket_id", file.getParent().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("datetaken", file.lastModified());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        if (mime.startsWith("image/")) {
            try {
                ExifInterface exif = new ExifInterface(file.getPath());
                row.put("width", exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
                row.put("height", exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
                double[] position = exif.getLatLong();
                if (position != null) {
                    row.put("latitude", position[0]);
                    row.put("longitude", position[1]);
                }
            } catch (Exception ignored) {
            }
        }
        return row;
    }

    private static String mimeOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".webp")) {
            return "image/" + lower.substring(lower.lastIndexOf('.') + 1);
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".webm")) {
            return "video/" + lower.substring(lower.lastIndexOf('.') + 1);
        }
        return null;
    }
}
