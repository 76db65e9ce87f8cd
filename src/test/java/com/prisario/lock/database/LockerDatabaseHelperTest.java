package com.prisario.lock.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockerDatabaseHelperTest {

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'table_%' ORDER BY name", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void createsLockedAppAndIntruderTables() {
        SQLiteDatabase db = new LockerDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(List.of("table_anonymous_access", "table_locked_app"), tables(db));
        db.close();
    }

    @Test
    public void samePackageReplacesItsRow() {
        SQLiteDatabase db = new LockerDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PackageName", "com.example.chat");
        values.put("Label", "Chat");
        db.insertWithOnConflict("table_locked_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        values.put("Label", "Chat 2");
        db.insertWithOnConflict("table_locked_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        try (Cursor c = db.query("table_locked_app", new String[]{"Label"}, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Chat 2", c.getString(0));
        }
        db.close();
    }

    @Test
    public void upgradeFromVersionOneAddsIntruderTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("app_locker.db", 0, null);
        old.execSQL("CREATE TABLE table_locked_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, PackageName TEXT UNIQUE NOT NULL, Label TEXT)");
        old.setVersion(1);
        old.close();
        SQLiteDatabase db = new LockerDatabaseHelper(context).getWritableDatabase();
        assertEquals(List.of("table_anonymous_access", "table_locked_app"), tables(db));
        db.close();
    }
}
