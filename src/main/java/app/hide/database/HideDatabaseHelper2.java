/*
 * Opens the hide table database at schema version 2 through SQLiteOpenHelper. On first creation it
 * builds the full table, including the six location columns, and seeds it from the entries
 * HideEntityLoader reads from the marker file. A database stored at version 1 instead gets those
 * six columns added in onUpgrade.
 */
package app.hide.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.hide.data.HideEntityLoader;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class HideDatabaseHelper2 extends SQLiteOpenHelper {

    public HideDatabaseHelper2(Context context) {
        super(context, ".db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before the seed rows are inserted.
        createHideTable(db);

        insertHiddenRows(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only for databases older than version 2. onCreate's table already has these
        // columns, so the ALTER statements apply to version 1 tables only.
        if (oldVersion < 2) {
            db.execSQL("alter table hide add column country TEXT");//ADDED V2
            db.execSQL("alter table hide add column admin_area TEXT");//ADDED V2
            db.execSQL("alter table hide add column sub_admin_area TEXT");//ADDED V2
            db.execSQL("alter table hide add column locality TEXT");//ADDED V2
            db.execSQL("alter table hide add column sub_locality TEXT");//ADDED V2
            db.execSQL("alter table hide add column thoroughfare TEXT");//ADDED V2
        }
    }

    /**
     * 将备份文件中的记录插入到数据库中。
     *
     * @param db hide数据库对象
     */
    private void insertHiddenRows(SQLiteDatabase db) {
        List<ImageEntity> hideEntities = HideEntityLoader.loadHideEntities();
        // No transaction is opened when the file gave no entries.
        if (hideEntities.isEmpty()) return;
        // 插入数据库表
        try {
            // All seed rows go in one transaction. An SQLException skips setTransactionSuccessful,
            // so endTransaction rolls back every row inserted so far.
            db.beginTransaction();
            for (ImageEntity entity : hideEntities) {
                ContentValues values = HideDatabaseManager.getInstance().toContentValues(entity);
                // Overrides whatever toContentValues put for fileInfoType: 0 for images, 1
                // otherwise.
                values.put("fileInfoType", entity.isImage() ? 0 : 1);
                // insert returns -1 instead of throwing on a constraint failure, so a row that
                // repeats an existing data path is dropped while the rest are kept.
                db.insert("hide", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException ignore) {
        } finally {
            if (db != null) db.endTransaction();
        }
    }

    private void createHideTable(SQLiteDatabase db) {
        // data is UNIQUE and NOT NULL, and dateTaken is NOT NULL; insert rejects a row missing
        // either.
        String sql = "CREATE TABLE IF NOT EXISTS hide (" +
                "  _id INTEGER DEFAULT 0," +
                "  bucketId  INTEGER DEFAULT 0," +
                "  bucketName TEXT," +
                "  title TEXT," +
                "  displayName TEXT," +
                "  mimeType TEXT," +
                "  dateTaken INTEGER NOT NULL," +
                "  data TEXT UNIQUE NOT NULL," +
                "  width INTEGER DEFAULT 0," +
                "  height INTEGER DEFAULT 0," +
                "  longitude REAL DEFAULT 0," +
                "  latitude REAL DEFAULT 0," +
                "  size INTEGER DEFAULT 0," +
                "  location TEXT," +
                "  country TEXT," +
                "  admin_area TEXT," +
                "  sub_admin_area TEXT," +
                "  locality TEXT," +
                "  sub_locality TEXT," +
                "  thoroughfare TEXT," +
                "  fullAddress TEXT," +
                "  fileInfoType INTEGER DEFAULT 1," +
                "  orientation INTEGER DEFAULT 0," +
                "  duration INTEGER DEFAULT 0," +
                "  resolution TEXT," +
                "  bookmark TEXT," +
                "  isPrivate TEXT," +
                "  dateAdded INTEGER DEFAULT 0," +
                "  albumId INTEGER DEFAULT 0," +
                "  album TEXT," +
                "  artist TEXT," +
                "  genres TEXT," +
                "  folderPath TEXT," +
                "  encryptTime INTEGER DEFAULT 0," +
                "  trashTime INTEGER DEFAULT 0," +
                "  recentPlayTime INTEGER DEFAULT 0," +
                "  rememberTime INTEGER DEFAULT 0," +
                "  isEncryptFile INTEGER DEFAULT 0," +
                "  tempEncryptAlbum TEXT" +
                ")";
        db.execSQL(sql);
    }
}
