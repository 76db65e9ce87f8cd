package com.prisario.appwall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.appwall.GiftEntity;
import com.util.library.ActivityStack;
import com.util.library.IoUtils;

import java.util.List;

/**
 * Keeps the show counters of the promoted apps, by package, across runs.
 */
public class GiftDao extends SQLiteOpenHelper {
    private static GiftDao instance;

    private GiftDao(Context context) {
        super(context, "appwall.db", null, 1);
    }

    public static synchronized GiftDao getInstance() {
        if (instance == null) {
            instance = new GiftDao(ActivityStack.getInstance().getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gift (package TEXT PRIMARY KEY, banner INTEGER DEFAULT 0, "
                + "dialog INTEGER DEFAULT 0, interstitial INTEGER DEFAULT 0, rate INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes the given counters of the gift.
     */
    public synchronized void update(GiftEntity gift, CountField... fields) {
        ContentValues values = new ContentValues();
        for (CountField field : fields) {
            values.put(field.getColumn(), field.getValue(gift));
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("gift", values, "package = ?", new String[]{gift.getPackageName()}) == 0) {
            values.put("package", gift.getPackageName());
            db.insert("gift", null, values);
        }
    }

    /**
     * Writes one counter of each gift, all or none.
     */
    public synchronized void updateAll(List<GiftEntity> gifts, CountField field) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (GiftEntity gift : gifts) {
                update(gift, field);
            }
            db.setTransactionSuccessful();
        } finally {
            IoUtils.endTransaction(db);
        }
    }

    /**
     * Gives the gifts the counters saved for their packages.
     */
    public synchronized void readCounts(List<GiftEntity> gifts) {
        Cursor cursor = getReadableDatabase().query("gift", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                for (GiftEntity gift : gifts) {
                    if (packageName.equals(gift.getPackageName())) {
                        gift.setBannerCount(cursor.getInt(cursor.getColumnIndexOrThrow("banner")));
                        gift.setDialogCount(cursor.getInt(cursor.getColumnIndexOrThrow("dialog")));
                        gift.setInterstitialCount(cursor.getInt(cursor.getColumnIndexOrThrow("interstitial")));
                        gift.setRateCount(cursor.getInt(cursor.getColumnIndexOrThrow("rate")));
                    }
                }
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }
}
