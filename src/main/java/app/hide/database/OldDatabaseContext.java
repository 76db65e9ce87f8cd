/*
 * Resolves database files under StoragePaths.getHideFileDir, which takes no context, and creates
 * that folder when it is missing. HideDatabaseHelper uses this context during onCreate to open the
 * older database whose rows it copies into the new one.
 */
package app.hide.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.storage.StoragePaths;

import java.io.File;

public class OldDatabaseContext extends ContextWrapper {
    public OldDatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File file = new File(StoragePaths.getHideFileDir(), name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The name is turned into an absolute path before the parent call, so the file opened is
        // the one in the hide folder.
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
