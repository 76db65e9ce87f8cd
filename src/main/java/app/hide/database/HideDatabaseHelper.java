/*
 * Defines the hidden-media database schema and fills the database when the file is first created.
 * onCreate builds the hide table, copies in entries from HideEntityLoader, then copies rows from
 * an older database opened through OldDatabaseContext, and last builds the album table. onUpgrade
 * brings older files up to version 5. The column names here must match the ones
 * HideDatabaseManager reads and writes.
 */
package app.hide.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;
import com.util.library.ActivityStack;
import app.hide.data.HideEntityLoader;

import java.util.List;

public class HideDatabaseHelper extends SQLiteOpenHelper {

    public HideDatabaseHelper(Context context) {
        // Version 5 is compared with the version stored in the file; a file stored at version 3
        // runs only the onUpgrade steps for versions below 4 and 5.
        super(context, ".db", null, 5);
    }


    private void createHideTable(SQLiteDatabase db) {
        // data is UNIQUE and NOT NULL, so each path has at most one row and a row without a path
        // cannot be inserted.
        String sql = "CREATE TABLE IF NOT EXISTS hide ( " + " _id INTEGER DEFAULT 0, "
                + " bucketId  INTEGER DEFAULT 0, " + " bucketName TEXT, "
                + " dateTaken INTEGER NOT NULL, " + " data TEXT UNIQUE NOT NULL, " + " width INTEGER DEFAULT 0, "
                + " height INTEGER DEFAULT 0, " + " longitude REAL DEFAULT 0, " + " latitude REAL DEFAULT 0, "
                + " size INTEGER DEFAULT 0, " + " location TEXT, " + " country TEXT, " + " admin_area TEXT, "
                + " sub_admin_area TEXT, " + " locality TEXT, " + " sub_locality TEXT, " + " thoroughfare TEXT, "
                + " fullAddress TEXT, " + " media_type INTEGER DEFAULT 1, "
                + " orientation INTEGER DEFAULT 0, " + " duration INTEGER DEFAULT 0, "
                + " collect_time INTEGER DEFAULT 0, " + " encryptTime INTEGER DEFAULT 0, "
                + " trashTime INTEGER DEFAULT 0, " + " original_data TEXT, " + " tempEncryptAlbum TEXT" + ")";

        db.execSQL(sql);
    }


    private void migrateHide(SQLiteDatabase db) {
        List<ImageEntity> imageEntityList = HideEntityLoader.loadHideEntities();
        if (imageEntityList.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            for (ImageEntity item : imageEntityList) {
                // A plain insert skips a row whose path is already stored, because the UNIQUE rule
                // rejects it without ending the loop.
                db.insert("hide", null, HideDatabaseManager.getInstance().toContentValues(item));
            }
            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    private void createAlbumTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS album (" +
                "  album_name TEXT UNIQUE NOT NULL," +
                "  create_time INTEGER DEFAULT 0," +
                "  cover_path TEXT ," +
                "  sort INTEGER DEFAULT 9999)";
        db.execSQL(sql);
    }

    private void migrateLegacyDatabase(SQLiteDatabase db) {
        SQLiteDatabase oldDatabase = new HideDatabaseHelper2(new OldDatabaseContext(ActivityStack.getInstance().getContext())).getWritableDatabase();
        List<ImageEntity> oldEntityList = HideDatabaseManager.getInstance().queryAll(oldDatabase);
        if (oldEntityList.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            for (ImageEntity hideEntity : oldEntityList) {
                // CONFLICT_REPLACE lets a legacy row replace the row that migrateHide already
                // wrote for the same path, so the legacy values win.
                db.insertWithOnConflict("hide", null, HideDatabaseManager.getInstance().toContentValues(hideEntity), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The hide table must exist before either migration inserts into it.
        createHideTable(db);
        migrateHide(db);
        migrateLegacyDatabase(db);
        createAlbumTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("alter table hide add column media_type INTEGER DEFAULT 1 ");
            // Rows with fileInfoType 1 become media_type 3 and the rest keep the default 1, the
            // same mapping readEntity applies when only fileInfoType exists.
            db.execSQL("UPDATE hide SET media_type = 3 WHERE fileInfoType = 1 ");
        }
        if (oldVersion < 3) {
            db.execSQL("alter table hide add column collect_time INTEGER DEFAULT 0 ");
        }
        if (oldVersion < 4) {
            db.execSQL("alter table hide add column original_data Text ");
        }
        if (oldVersion < 5) {
            createAlbumTable(db);
        }
    }
}
