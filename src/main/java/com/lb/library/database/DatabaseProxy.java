/*
 * Shares one SQLiteDatabase among callers by reference counting under a single lock. The first
 * acquire opens it through the helper, and the release that brings the count back to zero closes
 * it. openDatabase and closeDatabase are aliases, so every open must be paired with exactly one
 * close.
 */
package com.lb.library.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.util.library.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库访问代理类，该类保证了SQLiteDatabase对象在多线程中安全使用。使用引用计数来控制SQLiteDatabase的打开和关闭
 */
public class DatabaseProxy {
    private final SQLiteOpenHelper helper;
    private AtomicInteger refCount = new AtomicInteger();
    private SQLiteDatabase database;
    private final Object lock = new Object();

    public DatabaseProxy(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void release() {
        synchronized (lock) {
            // Example: after two acquires the count is 2. The first release leaves 1 and keeps the
            // database open; the second reaches 0 and closes it.
            int local = refCount.decrementAndGet();
            if (local == 0) {
                try {
                    if (database != null) {
                        database.close();
                    }
                } catch (Exception e) {
                    Logger.error("DatabaseProxy", e);
                }
            }
        }
    }

    public SQLiteDatabase acquire() {
        synchronized (lock) {
            int local = refCount.incrementAndGet();
            if (local == 1) {
                // If opening for writing throws, the code falls back to getReadableDatabase, so a
                // caller may receive a read-only handle.
                try {
                    database = helper.getWritableDatabase();
                } catch (Exception e) {
                    database = helper.getReadableDatabase();
                }
            }

            return database;
        }
    }

    public SQLiteDatabase openDatabase() {
        return acquire();
    }

    public void closeDatabase() {
        release();
    }
}
