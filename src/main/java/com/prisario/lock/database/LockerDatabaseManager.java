package com.prisario.lock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.lock.model.AccessEntity;
import com.prisario.lock.model.AppItem;
import com.util.library.ActivityStack;
import com.util.library.IoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one writable SQLiteDatabase across callers; every openDatabase must be paired with
 * exactly one closeDatabase or the count drifts and the handle is either never closed or closed
 * under another caller.
 */
public class LockerDatabaseManager {

    private final AtomicInteger openCount = new AtomicInteger();

    private final LockerDatabaseHelper dbHelper;

    private SQLiteDatabase database;

    private static volatile LockerDatabaseManager instance;

    private LockerDatabaseManager() {
        // Uses the context from ActivityStack, so the first getInstance call must come after that
        // context is available.
        dbHelper = new LockerDatabaseHelper(ActivityStack.getInstance().getContext());
    }

    public static LockerDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (LockerDatabaseManager.class) {
                if (instance == null) {
                    instance = new LockerDatabaseManager();
                }
            }
        }

        return instance;
    }

    /**
     * Errors are swallowed; a failed delete leaves the row in place with no signal to the caller.
     */
    public void deleteAnonymousAccess(AccessEntity accessEntity) {
        try {
            SQLiteDatabase database = openDatabase();
            database.delete("table_anonymous_access", "ImagePath = ?", new String[]{accessEntity.getImagePath()});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    public void deleteLockedApp(AppItem block) {
        try {
            SQLiteDatabase database = openDatabase();
            database.delete("table_locked_app", "PackageName = ?", new String[]{block.getPackageName()});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns null when the column is missing from the cursor, so callers get null fields rather
     * than an exception.
     */
    private String getColumnString(Cursor cursor, String table_locked_columns) {
        int columnIndex = cursor.getColumnIndex(table_locked_columns);
        return columnIndex != -1 ? cursor.getString(columnIndex) : null;
    }

    public void insertAnonymousAccess(AccessEntity accessEntity) {
        try {
            ContentValues values = new ContentValues();
            values.put("ImagePath", accessEntity.getImagePath());
            values.put("PackageName", accessEntity.getPackageName());
            values.put("Label", accessEntity.getLabel());
            values.put("Icon", accessEntity.getIcon());
            SQLiteDatabase database = openDatabase();
            // CONFLICT_REPLACE makes this an upsert keyed on ImagePath.
            database.insertWithOnConflict("table_anonymous_access", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    public void insertAnonymousAccessList(List<AccessEntity> list) {
        // Opened outside the try, so a failure here skips endTransaction and closeDatabase and
        // leaves the count already raised.
        SQLiteDatabase database = openDatabase();
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for (AccessEntity accessEntity : list) {
                values.clear();

                values.put("ImagePath", accessEntity.getImagePath());
                values.put("PackageName", accessEntity.getPackageName());
                values.put("Label", accessEntity.getLabel());
                values.put("Icon", accessEntity.getIcon());
                // Each pass raises the open count again, and only one closeDatabase runs below;
                // with two items the count ends two higher than before this call.
                SQLiteDatabase db = openDatabase();
                db.insertWithOnConflict("table_anonymous_access", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }

            // Without this, endTransaction rolls back every insert; any exception in the loop
            // lands here unset, so the whole batch is discarded.
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }

            closeDatabase();
        }
    }

    public void insertLockedApp(AppItem block) {
        try {
            ContentValues values = new ContentValues();
            values.put("PackageName", block.getPackageName());
            values.put("Label", block.getLabel());
            SQLiteDatabase database = openDatabase();
            database.insertWithOnConflict("table_locked_app", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    // Reference-counted: the database is opened on the first reference only
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }

        return database;
    }

    public AccessEntity queryAnonymousAccess(String str) {
        String[] selectionArgs = new String[]{str};
        // This open has no matching closeDatabase, so each call leaves the count one higher;
        // exceptions from query also propagate to the caller.
        Cursor query = openDatabase().query(
                "table_anonymous_access",
                null,
                "ImagePath = ?",
                selectionArgs,
                null,
                null,
                null);
        try {
            // Only the first match is read; ImagePath is unique so at most one row exists. Returns
            // null when none matches.
            if (query != null && query.moveToNext()) {
                AccessEntity accessEntity = new AccessEntity();
                accessEntity.setImagePath(getColumnString(query, "ImagePath"));
                accessEntity.setPackageName(getColumnString(query, "PackageName"));
                accessEntity.setLabel(getColumnString(query, "Label"));
                accessEntity.setIcon(getColumnString(query, "Icon"));
                return accessEntity;
            } else {
                return null;
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Ordered by _id descending, so the most recently inserted or replaced entry comes first.
     * Returns an empty list on any error.
     */
    public List<AccessEntity> getAllAnonymousAccess() {
        List<AccessEntity> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase database = openDatabase();
            Cursor rawQuery = database.rawQuery(
                    "SELECT * FROM table_anonymous_access order by _id desc",
                    null);
            try {
                if (rawQuery != null) {
                    while (rawQuery.moveToNext()) {
                        AccessEntity accessEntity = new AccessEntity();
                        accessEntity.setImagePath(getColumnString(rawQuery, "ImagePath"));
                        accessEntity.setPackageName(getColumnString(rawQuery, "PackageName"));
                        accessEntity.setLabel(getColumnString(rawQuery, "Label"));
                        accessEntity.setIcon(getColumnString(rawQuery, "Icon"));
                        arrayList.add(accessEntity);
                    }
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return arrayList;
    }

    public List<String> getAllLockedApps() {
        List<String> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            Cursor rawQuery = sqLiteDatabase.rawQuery("SELECT * FROM table_locked_app", null);
            try {
                if (rawQuery != null) {
                    while (rawQuery.moveToNext()) {
                        arrayList.add(getColumnString(rawQuery, "PackageName"));
                        // The value read here is discarded; only package names are returned.
                        getColumnString(rawQuery, "Label");
                    }
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return arrayList;
    }

    // Closes the database once the last reference is released
    public synchronized void closeDatabase() {
        // Closes only when the count reaches exactly zero; an extra close drives it negative and
        // later opens never reopen.
        if (openCount.decrementAndGet() == 0) {
            IoUtils.closeQuietly(database);
        }
    }
}
