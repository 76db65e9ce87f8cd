/*
 * Reads and writes the hidden-media database built by HideDatabaseHelper. The hide table holds one
 * row per hidden file, matched by its data path, and the album table holds album names, creation
 * time, cover and sort position. A single instance wraps the helper in a DatabaseProxy, and every
 * method that uses it calls acquire before its work and release in a finally block. Trash state
 * lives in trashTime, where 0 means not trashed, and album membership lives in tempEncryptAlbum;
 * the list queries drop rows whose file FileUtils.exists2 reports missing. Errors are caught and
 * swallowed, so callers get empty lists or no change instead of exceptions.
 */
package app.hide.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.ActivityStack;
import com.util.library.FileUtils;
import com.util.library.IoUtils;
import com.lb.library.database.DatabaseProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏的数据库管理类
 */
public class HideDatabaseManager {
    private static HideDatabaseManager hideDatabase;
    /**
     * Every method except queryAll goes through this proxy; queryAll uses the database it is
     * handed.
     */
    private final DatabaseProxy dbHelper;

    private HideDatabaseManager() {
        HideDatabaseHelper dbHelper = new HideDatabaseHelper(new HideDatabaseContext(ActivityStack.getInstance().getContext()));
        this.dbHelper = new DatabaseProxy(dbHelper);
    }

    /**
     * The lock is taken only while the instance is still null, and the second check stops two
     * threads that both saw null from building two managers.
     */
    public static HideDatabaseManager getInstance() {
        if (hideDatabase == null) {
            synchronized (HideDatabaseManager.class) {
                if (hideDatabase == null) {
                    hideDatabase = new HideDatabaseManager();
                }
            }
        }
        return hideDatabase;
    }

    /**
     * Fills imageEntity from the cursor's current row. Columns read without an index check must
     * exist in the row. media_type, collect_time and original_data are checked first because
     * onUpgrade adds them later, so rows from older schemas may lack them. Any exception stops the
     * reading and leaves the remaining fields at their defaults.
     */
    private void readEntity(Cursor cursor, ImageEntity imageEntity) {
        try {
            imageEntity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            imageEntity.setBucketId((int) cursor.getLong(cursor.getColumnIndex("bucketId")));
            imageEntity.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
            imageEntity.setDateTaken(cursor.getLong(cursor.getColumnIndex("dateTaken")));
            imageEntity.setPath(cursor.getString(cursor.getColumnIndex("data")));
            imageEntity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
            imageEntity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
            imageEntity.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            imageEntity.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            int typeIndex = cursor.getColumnIndex("media_type");
            if (typeIndex >= 0) {
                imageEntity.setMediaType(cursor.getInt(typeIndex));
            } else {
                // For rows from before media_type, fileInfoType 1 maps to 3 and any other value
                // maps to 1; for example, fileInfoType 0 gives 1. If neither column exists, the
                // entity keeps its own default.
                int fileInfoType = cursor.getColumnIndex("fileInfoType");
                if (fileInfoType >= 0) {
                    imageEntity.setMediaType(cursor.getInt(fileInfoType) == 1 ? 3 : 1);
                }
            }
            imageEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            imageEntity.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            imageEntity.setCountry(cursor.getString(cursor.getColumnIndex("country")));

            imageEntity.setAdminArea(cursor.getString(cursor.getColumnIndex("admin_area")));
            imageEntity.setSubAdminArea(cursor.getString(cursor.getColumnIndex("sub_admin_area")));
            imageEntity.setLocality(cursor.getString(cursor.getColumnIndex("locality")));
            imageEntity.setSubLocality(cursor.getString(cursor.getColumnIndex("sub_locality")));
            imageEntity.setThoroughfare(cursor.getString(cursor.getColumnIndex("thoroughfare")));

            imageEntity.setFullAddress(cursor.getString(cursor.getColumnIndex("fullAddress")));

            imageEntity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
            imageEntity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
            int ctIdx = cursor.getColumnIndex("collect_time");
            if (ctIdx >= 0) {
                imageEntity.setCollectTime(cursor.getLong(ctIdx));
            }
            imageEntity.setEncryptTime(cursor.getLong(cursor.getColumnIndex("encryptTime")));
            imageEntity.setTrashTime(cursor.getLong(cursor.getColumnIndex("trashTime")));
            int oeIdx = cursor.getColumnIndex("original_data");
            if (oeIdx >= 0) {
                imageEntity.setOriginalPath(cursor.getString(oeIdx));
            }
            imageEntity.setTempEncryptAlbum(cursor.getString(cursor.getColumnIndex("tempEncryptAlbum")));
        } catch (Exception ignored) {
        }
    }

    /**
     * Stamps trashTime on each entity's row, matched by path, in one transaction: the current time
     * in milliseconds when isTrash is true, 0 when it is false. If any update throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back all of the updates.
     */
    public void setTrashed(List<ImageEntity> entityList, boolean isTrash) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.acquire();
            sqLiteDatabase.beginTransaction();
            for (ImageEntity entity : entityList) {
                // The value is bound as text, for example "0". The INTEGER affinity of trashTime
                // stores it as the number 0, which is what the trashTime = 0 and trashTime > ?
                // queries compare against.
                sqLiteDatabase.execSQL("UPDATE hide set trashTime = ? where data = ?", new String[]{String.valueOf(isTrash ? System.currentTimeMillis() : 0), entity.getPath()});
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception exception) {
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            dbHelper.release();
        }
    }

    /**
     * Maps each stored field to its column for inserts. media_type is written as 1 for images and
     * 3 for anything else, the same codes readEntity reads back. The row keeps the entity's own
     * _id value.
     */
    public ContentValues toContentValues(ImageEntity imageEntity) {
        ContentValues values = new ContentValues();
        values.put("_id", imageEntity.getId());
        values.put("bucketId", imageEntity.getBucketId());
        values.put("bucketName", imageEntity.getBucketName());
        values.put("dateTaken", imageEntity.getDateTaken());
        values.put("data", imageEntity.getPath());
        values.put("width", imageEntity.getWidth());
        values.put("height", imageEntity.getHeight());
        values.put("latitude", imageEntity.getLatitude());
        values.put("longitude", imageEntity.getLongitude());
        values.put("size", imageEntity.getSize());

        values.put("location", imageEntity.getLocation());
        values.put("country", imageEntity.getCountry());

        values.put("admin_area", imageEntity.getAdminArea());
        values.put("sub_admin_area", imageEntity.getSubAdminArea());
        values.put("locality", imageEntity.getLocality());
        values.put("sub_locality", imageEntity.getSubLocality());
        values.put("thoroughfare", imageEntity.getThoroughfare());

        values.put("fullAddress", imageEntity.getFullAddress());
        values.put("media_type", imageEntity.isImage() ? 1 : 3);

        values.put("orientation", imageEntity.getOrientation());
        values.put("duration", imageEntity.getDuration());
        values.put("collect_time", imageEntity.getCollectTime());
        values.put("encryptTime", imageEntity.getEncryptTime());
        values.put("trashTime", imageEntity.getTrashTime());
        values.put("original_data", imageEntity.getOriginalPath());
        values.put("tempEncryptAlbum", imageEntity.getTempEncryptAlbum());
        return values;
    }

    /**
     * Removes the row whose data equals the given path; a path with no row deletes nothing.
     */
    public void deleteByPath(String data) {
        try {
            SQLiteDatabase database = dbHelper.acquire();
            database.delete("hide", "data = ?", new String[]{data});
        } catch (Exception ignored) {
        } finally {
            dbHelper.release();
        }
    }

    /**
     * Returns the non-trashed rows whose tempEncryptAlbum equals albumName, newest encryptTime
     * first, leaving out rows whose file FileUtils.exists2 reports missing.
     */
    public List<ImageEntity> queryByAlbum(String albumName) {
        List<ImageEntity> entityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.acquire().rawQuery("SELECT * from hide WHERE tempEncryptAlbum = ? AND trashTime = 0 ORDER BY encryptTime DESC", new String[]{albumName});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    if (!FileUtils.exists2(entity.getPath())) {
                        continue;
                    }
                    entityList.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
            dbHelper.release();
        }
        return entityList;
    }

    /**
     * Returns the trashed entries, newest trashTime first. Rows whose file no longer exists are
     * skipped.
     */
    public List<ImageEntity> queryTrashed() {
        List<ImageEntity> entityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Here the text argument "0" takes the column's INTEGER affinity, so the comparison is
            // numeric and only rows stamped with a time by setTrashed match.
            cursor = dbHelper.acquire().rawQuery("SELECT * from hide WHERE trashTime > ? ORDER BY trashTime DESC", new String[]{"0"});
            while (cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                readEntity(cursor, entity);
                if (FileUtils.exists2(entity.getPath())) {
                    entityList.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
            dbHelper.release();
        }
        return entityList;
    }

    /**
     * Reads every row of the given database, trashed or not, skips missing files, and passes that
     * database to IoUtils.closeQuietly when done. It does not touch dbHelper, which lets
     * HideDatabaseHelper read the legacy database through it while the new database is being
     * created.
     */
    public List<ImageEntity> queryAll(SQLiteDatabase database) {
        List<ImageEntity> entityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * from hide", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    if (!FileUtils.exists2(entity.getPath())) {
                        continue;
                    }
                    entityList.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
            IoUtils.closeQuietly(database);
        }
        return entityList;
    }

    /**
     * Returns non-trashed rows, newest encryptTime first, skipping missing files. With album true,
     * rows that already have a tempEncryptAlbum are left out as well: a row in "Trip" is skipped,
     * while a row with null or "" is kept.
     */
    public List<ImageEntity> queryVisible(boolean album) {
        List<ImageEntity> entityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.acquire().rawQuery("SELECT * from hide WHERE trashTime = 0 ORDER BY encryptTime DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    if (!FileUtils.exists2(entity.getPath())) {
                        continue;
                    }
                    if (album && !TextUtils.isEmpty(entity.getTempEncryptAlbum())) {
                        continue;
                    }
                    entityList.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
            dbHelper.release();
        }
        return entityList;
    }

    /**
     * Returns the non-trashed rows that belong to any of the given groups' albums, newest
     * encryptTime first, skipping missing files.
     */
    public List<ImageEntity> queryByGroups(List<GroupEntity> entityList) {
        List<ImageEntity> list = new ArrayList<>();
        StringBuilder albumBuilder = new StringBuilder();
        String[] albumArgs = new String[entityList.size()];

        for (int i = 0; i < entityList.size(); i++) {
            String item = entityList.get(i).getBucketName();
            if (i == 0) {
                albumBuilder.append("(tempEncryptAlbum = ?");
            } else {
                albumBuilder.append(" OR tempEncryptAlbum = ?");
            }
            // For groups "A" and "B" the clause becomes "(tempEncryptAlbum = ? OR tempEncryptAlbum
            // = ?)" with args {"A", "B"}. String.valueOf turns a null bucket name into the text
            // "null". An empty list leaves the clause as "()", so the query throws and the empty
            // list is returned.
            albumArgs[i] = String.valueOf(item);
        }
        albumBuilder.append(")");
        String sql = String.format("SELECT * from hide WHERE %s AND trashTime = 0 ORDER BY encryptTime DESC", albumBuilder.toString());

        Cursor cursor = null;
        try {
            cursor = dbHelper.acquire().rawQuery(sql, albumArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    if (!FileUtils.exists2(entity.getPath())) {
                        continue;
                    }
                    list.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
            dbHelper.release();
        }
        return list;
    }

    /**
     * Inserts the row, or replaces the whole row when the path is already stored, so every column,
     * including trashTime and tempEncryptAlbum, takes the entity's values.
     */
    public void insert(ImageEntity entity) {
        try {
            SQLiteDatabase db = dbHelper.acquire();
            db.insertWithOnConflict("hide", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
        } finally {
            dbHelper.release();
        }
    }

    /**
     * album_name is UNIQUE, so adding a name that already exists replaces that row. create_time
     * becomes now, and cover_path and sort fall back to their defaults, null and 9999.
     */
    public void insertAlbum(String folderName) {
        SQLiteDatabase db = dbHelper.acquire();
        try {
            ContentValues values = new ContentValues();
            values.put("album_name", folderName);
            values.put("create_time", System.currentTimeMillis());
            db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException ignored) {
        } finally {
            dbHelper.release();
        }
    }

    /**
     * Adds each group's name in one transaction with a plain insert. A name already in the table
     * is rejected by the UNIQUE rule, and its existing row, with its cover and sort, stays as it
     * was.
     */
    public void insertAlbums(List<GroupEntity> groups) {
        SQLiteDatabase db = dbHelper.acquire();
        try {
            db.beginTransaction();
            for (GroupEntity group : groups) {
                ContentValues values = new ContentValues();
                values.put("album_name", group.getBucketName());
                values.put("create_time", System.currentTimeMillis());
                db.insert("album", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            dbHelper.release();
        }
    }

    /**
     * Returns every album row. The query has no ORDER BY, so the saved order must be taken from
     * the sort value, which saveAlbums sets to the list position.
     */
    public ArrayList<GroupEntity> queryAlbums() {
        ArrayList<GroupEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.acquire().rawQuery("SELECT * FROM album ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketName(cursor.getString(cursor.getColumnIndex("album_name")));
                    entity.setDateTaken(cursor.getLong(cursor.getColumnIndex("create_time")));
                    entity.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
                    entity.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    list.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
            dbHelper.release();
        }
        return list;
    }

    /**
     * Renames the album row that matches the group's current name; hide rows that still carry the
     * old name in tempEncryptAlbum are not changed here. If newName is already taken, the UNIQUE
     * rule makes the update throw, the exception is swallowed, and nothing changes.
     */
    public void renameAlbum(GroupEntity entity, String newName) {
        try {
            SQLiteDatabase db = dbHelper.acquire();
            ContentValues values = new ContentValues();
            values.put("album_name", newName);
            db.update("album", values, "[album_name] = ?", new String[]{entity.getBucketName()});
        } catch (Exception ignored) {
        } finally {
            dbHelper.release();
        }
    }

    /**
     * Sets tempEncryptAlbum to albumName for each entity's path in one transaction. A null
     * albumName stores NULL, which queryVisible(true) treats as not in an album.
     */
    public boolean moveToAlbum(List<ImageEntity> entities, String albumName) {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.acquire();
            db.beginTransaction();

            for (ImageEntity imageEntity : entities) {
                ContentValues values = new ContentValues();
                values.put("tempEncryptAlbum", albumName);
                if (db.update("hide", values, "[data] = ?", new String[]{String.valueOf(imageEntity.getPath())}) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            IoUtils.endTransaction(db);
            dbHelper.release();
        }
        return count > 0;
    }

    /**
     * Writes the new orientation together with the width and height currently set on item, matched
     * by path, so the stored size is whatever item holds at the moment of the call.
     */
    public void updateRotation(ImageEntity item, int orientation) {
        try {
            SQLiteDatabase database = dbHelper.acquire();
            ContentValues values = new ContentValues();
            values.put("orientation", orientation);
            values.put("width", item.getWidth());
            values.put("height", item.getHeight());
            database.update("hide", values, "[data] = ?", new String[]{String.valueOf(item.getPath())});
        } catch (Exception e) {
        } finally {
            dbHelper.release();
        }
    }

    /**
     * Writes each group to the album table in one transaction, replacing any row with the same
     * name, and sets sort to the group's list index: for [X, Y], X gets 0 and Y gets 1. Albums not
     * in the list keep their rows and their old sort values.
     */
    public void saveAlbums(List<GroupEntity> src) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.acquire();
            db.beginTransaction();
            for (int i = 0; i < src.size(); i++) {
                GroupEntity item = src.get(i);
                ContentValues values = new ContentValues();
                values.put("album_name", item.getBucketName());
                values.put("create_time", item.getDateTaken());
                values.put("cover_path", item.getCoverPath());
                values.put("sort", i);
                db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            dbHelper.release();
        }
    }
}
