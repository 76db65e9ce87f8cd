/*
 * A singleton data-access object for the locked-app and anonymous-access tables, sharing one
 * writable SQLiteDatabase behind a reference count. Most operations call openDatabase first and
 * closeDatabase in a finally block. The handle opens for the first overlapping user and closes
 * when the count falls back to zero. Inserts replace any row that clashes on the unique ImagePath
 * or PackageName column. Most methods catch and ignore exceptions, so a failure leaves nothing
 * written or returns an empty list. Reads map cursor rows onto AccessEntity objects or
 * package-name strings.
 */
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

public class LockerDatabaseManager {

    /**
     * Counts openDatabase calls not yet balanced by closeDatabase, and the shared handle is only
     * open while this is above zero.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    private final LockerDatabaseHelper dbHelper;

    /**
     * The shared handle, fetched again each time the count goes from 0 to 1.
     */
    private SQLiteDatabase database;

    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully built manager.
     */
    private static volatile LockerDatabaseManager instance;

    private LockerDatabaseManager() {
        dbHelper = new LockerDatabaseHelper(ActivityStack.getInstance().getContext());
    }

    public static LockerDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (LockerDatabaseManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two managers.
                if (instance == null) {
                    instance = new LockerDatabaseManager();
                }
            }
        }

        return instance;
    }

    public void deleteAnonymousAccess(AccessEntity accessEntity) {
        try {
            SQLiteDatabase database = openDatabase();
            // ImagePath is UNIQUE, so this removes at most one row.
            database.delete("table_anonymous_access", "ImagePath = ?", new String[]{accessEntity.getImagePath()});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    public void deleteLockedApp(AppItem appItem) {
        try {
            SQLiteDatabase database = openDatabase();
            database.delete("table_locked_app", "PackageName = ?", new String[]{appItem.getPackageName()});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, and that case returns null instead of
     * reading a bad index.
     */
    private String getColumnString(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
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
            // CONFLICT_REPLACE deletes an existing row with the same ImagePath and inserts a new
            // one. The record gets a new, higher AUTOINCREMENT _id, so it moves to the front of
            // getAllAnonymousAccess's newest-first order.
            database.insertWithOnConflict("table_anonymous_access", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    public void insertAnonymousAccessList(List<AccessEntity> list) {
        SQLiteDatabase database = openDatabase();
        try {
            // All inserts commit together: if one throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back the whole batch.
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for (AccessEntity accessEntity : list) {
                // One ContentValues is reused for every entity and cleared on each pass.
                values.clear();

                values.put("ImagePath", accessEntity.getImagePath());
                values.put("PackageName", accessEntity.getPackageName());
                values.put("Label", accessEntity.getLabel());
                values.put("Icon", accessEntity.getIcon());
                SQLiteDatabase db = openDatabase();
                db.insertWithOnConflict("table_anonymous_access", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }

            closeDatabase();
        }
    }

    public void insertLockedApp(AppItem appItem) {
        try {
            ContentValues values = new ContentValues();
            values.put("PackageName", appItem.getPackageName());
            values.put("Label", appItem.getLabel());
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
        // Only the 0-to-1 transition fetches a writable handle. With two overlapping callers, the
        // first raises the count to 1 and opens, and the second raises it to 2 and reuses the
        // handle. Their closes bring it to 1 and then to 0, and the handle closes only at 0.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }

        return database;
    }

    public AccessEntity queryAnonymousAccess(String imagePath) {
        String[] selectionArgs = new String[]{imagePath};
        // A null column list selects every column, and the method returns the first matching row
        // or null.
        Cursor cursor = openDatabase().query(
                "table_anonymous_access",
                null,
                "ImagePath = ?",
                selectionArgs,
                null,
                null,
                null);
        try {
            // On a fresh cursor, moveToNext moves to the first row, so an empty result takes the
            // null branch.
            if (cursor != null && cursor.moveToNext()) {
                AccessEntity accessEntity = new AccessEntity();
                accessEntity.setImagePath(getColumnString(cursor, "ImagePath"));
                accessEntity.setPackageName(getColumnString(cursor, "PackageName"));
                accessEntity.setLabel(getColumnString(cursor, "Label"));
                accessEntity.setIcon(getColumnString(cursor, "Icon"));
                return accessEntity;
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<AccessEntity> getAllAnonymousAccess() {
        List<AccessEntity> entities = new ArrayList<>();
        try {
            SQLiteDatabase database = openDatabase();
            // Ordering by _id descending puts the most recently inserted or replaced record first.
            Cursor cursor = database.rawQuery(
                    "SELECT * FROM table_anonymous_access order by _id desc",
                    null);
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        AccessEntity accessEntity = new AccessEntity();
                        accessEntity.setImagePath(getColumnString(cursor, "ImagePath"));
                        accessEntity.setPackageName(getColumnString(cursor, "PackageName"));
                        accessEntity.setLabel(getColumnString(cursor, "Label"));
                        accessEntity.setIcon(getColumnString(cursor, "Icon"));
                        entities.add(accessEntity);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return entities;
    }

    public List<String> getAllLockedApps() {
        List<String> packageNames = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            // Only the PackageName of each row goes into the result list.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM table_locked_app", null);
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        packageNames.add(getColumnString(cursor, "PackageName"));
                        getColumnString(cursor, "Label");
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return packageNames;
    }

    // Closes the database once the last reference is released
    public synchronized void closeDatabase() {
        // Closing only when the count reaches zero keeps the handle usable for any caller still
        // inside an overlapping openDatabase/closeDatabase pair.
        if (openCount.decrementAndGet() == 0) {
            IoUtils.closeQuietly(database);
        }
    }
}
