package photo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The gallery's image database: the "image" table mirrors MediaStore's photos and videos with the
 * app's own state (favorite, trash, exclusion, address), one row per path; the "album" table
 * keeps each album folder's sort settings, pin time and cover, one row per folder.
 */
public class ImageDatabaseOpener extends SQLiteOpenHelper {

    public ImageDatabaseOpener(Context context) {
        super(context, "image.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_id INTEGER DEFAULT 0,"
                + " _data TEXT UNIQUE NOT NULL, _size INTEGER DEFAULT 0, _time INTEGER DEFAULT 0, last_modify INTEGER DEFAULT 0,"
                + " longitude REAL DEFAULT 0, latitude REAL DEFAULT 0, address_country TEXT, address_admin_area TEXT,"
                + " address_sub_admin_area TEXT, address_locality TEXT, address_sub_locality TEXT, address_thoroughfare TEXT,"
                + " address TEXT, full_address TEXT, media_type INTEGER DEFAULT 1, bucket_id INTEGER DEFAULT 0, bucket_name TEXT,"
                + " orientation INTEGER DEFAULT 0, collect_time INTEGER DEFAULT 0, delete_time INTEGER DEFAULT 0,"
                + " exclude_time INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, duration INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS album (album_path TEXT UNIQUE NOT NULL, album_name TEXT, sort INTEGER DEFAULT 0,"
                + " photo_album_sort INTEGER DEFAULT 0, video_album_sort INTEGER DEFAULT 0, default_sort INTEGER DEFAULT 0,"
                + " pin_time INTEGER DEFAULT 0, type INTEGER DEFAULT 1, cover_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
