/*
 * Puts SQLite database files in a custom folder. getDatabasePath places each name under
 * StoragePaths.getPrivateFileDir and creates that folder when it is missing. Both
 * openOrCreateDatabase overrides open that resolved file, so a SQLiteOpenHelper built on this
 * context, such as HideDatabaseHelper, keeps its database there.
 */
package app.hide.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.storage.StoragePaths;

import java.io.File;

/**
 * 隐藏 数据库 存储路径
 */
public class HideDatabaseContext extends ContextWrapper {
    public HideDatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File file = new File(StoragePaths.getPrivateFileDir(this), name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Passing the absolute path makes the base context open that exact file rather than
        // resolve the bare name on its own.
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
