/*
 * Opens the app's SQLite database at schema version 2 and creates its two tables. The locked-app
 * table is keyed by a unique package name, and the anonymous-access table by a unique image path.
 * A new install gets both tables from onCreate. Upgrades from version 1 or lower only add the
 * anonymous-access table, and CREATE TABLE IF NOT EXISTS keeps a repeated run harmless.
 */
package com.prisario.lock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LockerDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app_locker.db";

    private static final int DB_VERSION = 2;

    public LockerDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建加锁应用程序表
     */
    private void createLockedAppTable(SQLiteDatabase db) {
        String LockedApp_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS table_locked_app (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PackageName TEXT UNIQUE NOT NULL, " +
                "Label TEXT)";
        db.execSQL(LockedApp_TABLE_CREATE);
    }

    /**
     * 创建匿名访问文件信息表
     */
    private void createAnonymousAccessTable(SQLiteDatabase db) {
        String AnonymousAccess_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS table_anonymous_access (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ImagePath TEXT UNIQUE NOT NULL," +
                "PackageName TEXT, " +
                "Label TEXT," +
                "Icon TEXT)";
        db.execSQL(AnonymousAccess_TABLE_CREATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createLockedAppTable(db);
        createAnonymousAccessTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database already at version 2 needs no change, so only older versions enter this
        // branch.
        if (oldVersion <= 1) {
            createAnonymousAccessTable(db);
        }
    }
}
