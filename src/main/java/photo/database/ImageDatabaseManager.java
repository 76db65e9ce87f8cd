/*
 * Stores gallery media rows in an SQLite image table and album ordering rows in an album table,
 * behind a lazily built singleton that opens the database through a DatabaseProxy at the start of
 * each operation and closes it before returning. Reads turn cursor rows into ImageEntity objects
 * through fillImageEntity, which fills gaps in size and time from the file on disk and replaces
 * null names with sentinel strings; writes go back through toImageValues and are keyed on the
 * _data path. Most listings hide rows whose exclude_time or delete_time is nonzero:
 * updateImagesDeleteTime sets delete_time, refreshBucketNames clears it, and purgeExpiredDeleted
 * removes rows that were marked long enough ago. Group queries pick their WHERE clause from the
 * GroupEntity id and from bucket ids hashed from fixed folder paths. Database errors are caught
 * inside the methods, so callers get an empty or partial result rather than an exception.
 */
package photo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import app.gallery.album.AlbumHelper;
import app.gallery.storage.DateLabelFormatter;
import app.gallery.storage.FileUtils;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.AppPreferences;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.util.library.ActivityStack;
import com.util.library.IoUtils;
import com.util.library.Logger;
import com.lb.library.database.DatabaseProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDatabaseManager {
    /**
     * The media table name; the album table is named by its literal "album" in the album methods.
     */
    private static final String TABLE_NAME = "image";
    /**
     * Fixed-folder bucket ids are the String hashCode of the lower-cased folder path, so one path
     * in any letter case gives one id. Queries compare these numbers with the bucket_id column
     * directly, so they only match rows whose bucket_id was computed the same way.
     */
    public static final int cameraBucketId = AlbumHelper.cameraPath.toLowerCase().hashCode();
    public static final int screenshotBucketId = AlbumHelper.screenshotsPath.toLowerCase().hashCode();
    public static final int pictureScreenshotBucketId = AlbumHelper.pictureScreenshotsPath.toLowerCase().hashCode();
    public static final int favoriteBucketId = AlbumHelper.collagesPath.toLowerCase().hashCode();
    public static final int downloadBucketId = AlbumHelper.downloadsPath.toLowerCase().hashCode();
    /**
     * Created on first use by getInstance and shared by all callers afterwards.
     */
    private static ImageDatabaseManager instance;
    /**
     * Queries and updates here go through this proxy, except upgradeAlbumTypes, which works on the
     * database it is given. Methods pair openDatabase with closeDatabase on their exit paths,
     * including the branch that rethrows Errors.
     */
    private final DatabaseProxy databaseHelper;

    /**
     * Private so that instances come only from getInstance; the opener is built from the context
     * ActivityStack holds at construction time.
     */
    private ImageDatabaseManager() {
        ImageDatabaseOpener imageDatabase = new ImageDatabaseOpener(ActivityStack.getInstance().getContext());
        this.databaseHelper = new DatabaseProxy(imageDatabase);
    }

    /**
     * Maps a group onto the album table's columns. insertAlbums inserts the result and ignores
     * conflicts, insertGroup replaces the conflicting row, and queryAlbumRecords reads the same
     * columns back.
     */
    private ContentValues toAlbumValues(GroupEntity group) {
        ContentValues value = new ContentValues();
        value.put("album_path", group.getAlbumPath());
        value.put("album_name", group.getBucketName());
        value.put("sort", Integer.valueOf(group.getSort()));
        value.put("photo_album_sort", Integer.valueOf(group.getPhotoAlbumSort()));
        value.put("video_album_sort", Integer.valueOf(group.getVideoAlbumSort()));
        value.put("default_sort", Integer.valueOf(group.getDefaultSort()));
        value.put("pin_time", Long.valueOf(group.getPinTime()));
        value.put("type", Integer.valueOf(group.getAlbumType()));
        value.put("cover_path", group.getCoverPath());
        return value;
    }

    /**
     * Double-checked lazy creation. The unsynchronized null test skips locking once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * building two managers. The first call needs ActivityStack to already hold a context.
     */
    public static ImageDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (ImageDatabaseManager.class) {
                if (instance == null) {
                    instance = new ImageDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies one image-table row into value by column name, so any query passed here must select
     * every listed column (SELECT * or image.*). Missing data is patched so callers rarely see
     * empty fields. A zero size or non-positive last_modify is read from the file on disk, and a
     * non-positive _time falls back to last_modify. A null address, full address or album name
     * becomes a sentinel string.
     */
    private static void fillImageEntity(Cursor cursor, ImageEntity value) {
        value.setMediaId(cursor.getLong(cursor.getColumnIndex("media_id")));
        value.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        value.setSize(cursor.getLong(cursor.getColumnIndex("_size")));
        // A stored size of 0 triggers a disk read; File.length() also returns 0 when the file is
        // absent, so the size can stay 0.
        if (value.getSize() == 0) {
            value.setSize(new File(value.getPath()).length());
        }
        value.setDateTaken(cursor.getLong(cursor.getColumnIndex("_time")));
        long lastModify = cursor.getLong(cursor.getColumnIndex("last_modify"));
        // File.lastModified() returns 0 for a missing file, so lastModify may remain 0 here.
        if (lastModify <= 0) {
            lastModify = new File(value.getPath()).lastModified();
        }
        value.setLastModify(lastModify);
        // Must run after lastModify is settled. Example: _time 0 and last_modify 0, with a file
        // whose modified time is 1500, gives lastModify 1500 and then dateTaken 1500.
        if (value.getDateTaken() <= 0) {
            value.setDateTaken(value.getLastModify());
        }
        value.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        value.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        value.setAddressCountry(cursor.getString(cursor.getColumnIndex("address_country")));
        value.setAddressAdminArea(cursor.getString(cursor.getColumnIndex("address_admin_area")));
        value.setAddressSubAdminArea(cursor.getString(cursor.getColumnIndex("address_sub_admin_area")));
        value.setAddressLocality(cursor.getString(cursor.getColumnIndex("address_locality")));
        value.setAddressSubLocality(cursor.getString(cursor.getColumnIndex("address_sub_locality")));
        value.setAddressThoroughfare(cursor.getString(cursor.getColumnIndex("address_thoroughfare")));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        // Writes go back through toImageValues, so an entity read here and then updated stores
        // this sentinel in its row. The address queries then exclude that row with address != ?.
        if (address == null) {
            address = "unknow_address";
        }
        value.setAddress(address);
        String fullAddress = cursor.getString(cursor.getColumnIndex("full_address"));
        if (fullAddress == null) {
            fullAddress = "unknow_address";
        }
        value.setFullAddress(fullAddress);
        value.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
        value.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        String bucketName = cursor.getString(cursor.getColumnIndex("bucket_name"));
        // Null album names are replaced the same way, and any later full-row update of the entity
        // writes that replacement back.
        if (bucketName == null) {
            bucketName = "unknow_album";
        }
        value.setBucketName(bucketName);
        value.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
        value.setCollectTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
        value.setDeleteTime(cursor.getLong(cursor.getColumnIndex("delete_time")));
        value.setExcludeTime(cursor.getLong(cursor.getColumnIndex("exclude_time")));
        value.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        value.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        value.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
    }

    /**
     * Returns a clause that begins with AND, so it can be appended after an existing WHERE
     * condition. defaultGroup restricts to media_type 1 and secondGroup to media_type 3. Any other
     * page returns an empty string, leaving media type unrestricted.
     */
    private String mediaTypeFilter(int page) {
        if (page == DisplayDefaults.defaultGroup) {
            return " AND media_type = 1 ";
        }
        if (page == DisplayDefaults.secondGroup) {
            return " AND media_type = 3 ";
        }
        return "";
    }

    /**
     * Turns cursor rows into date sections. Each kept row is labelled by DateLabelFormatter from
     * its dateTaken, and a new section starts whenever the label differs from the previous kept
     * row's label. Rows must arrive sorted by time for one label to land in one section: labels A,
     * A, B, A would give three sections, the last one repeating A. The list is appended to, not
     * cleared.
     */
    private void appendGroupedImages(Cursor cursor, List<ImageGroupEntity> list, boolean filterSmall, boolean filterVideo) {
        DateLabelFormatter dateLabelFormatter = new DateLabelFormatter(ActivityStack.getInstance().getContext());
        ImageGroupEntity imageGroupEntity = null;
        String lastLabel = null;
        while (cursor.moveToNext()) {
            // A row is skipped when filterSmall and DisplayDefaults.showTitles are both set and
            // its size is under 51200 bytes (50 × 1024). It is also skipped when filterVideo and
            // DisplayDefaults.showDates are both set and its media_type is 3. With both filter
            // arguments false, every row is kept.
            if (!((filterSmall && DisplayDefaults.showTitles && cursor.getLong(cursor.getColumnIndex("_size")) < 51200)) && (!filterVideo || !(DisplayDefaults.showDates && cursor.getInt(cursor.getColumnIndex("media_type")) == 3))) {
                ImageEntity imageEntity = new ImageEntity();
                fillImageEntity(cursor, imageEntity);
                String formatDate = dateLabelFormatter.formatDate(imageEntity.getDateTaken());
                // The null test opens the first section; after that, only a label change opens a
                // new one.
                if (imageGroupEntity == null || !formatDate.equals(lastLabel)) {
                    imageGroupEntity = new ImageGroupEntity();
                    list.add(imageGroupEntity);
                    lastLabel = formatDate;
                }
                imageGroupEntity.setTitle(formatDate);
                imageGroupEntity.getImageList().add(imageEntity);
            }
        }
    }

    /**
     * Lists the visible rows of one group, picking the WHERE clause from the group id; ids without
     * a case here use the group's own bucket_id. Rows with a nonzero exclude_time or delete_time
     * are dropped, and the page may narrow media type through mediaTypeFilter. Results are ordered
     * by _time, then last_modify, both ascending when DisplayDefaults.hideFolders is true and
     * descending otherwise.
     */
    public List<ImageEntity> queryImagesByGroup(GroupEntity group, int page) {
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        String where = "WHERE bucket_id = " + group.getBucketId();
        String[] selectionArgs = null;
        String order = DisplayDefaults.hideFolders ? "ASC" : "DESC";
        // Ids 1, 4 and 7 map to the fixed camera, favorite, download and screenshot bucket ids. Id
        // 2 selects rows with a positive collect_time, id 3 rows of media_type 3, id 6 rows by
        // address and id 8 rows within a _time range.
        if (group.getId() == 1) {
            where = "WHERE bucket_id = " + cameraBucketId;
        } else if (group.getId() == 2) {
            where = "WHERE collect_time > 0";
        } else if (group.getId() == 3) {
            where = "WHERE media_type = 3";
        } else if (group.getId() == 4) {
            where = "WHERE bucket_id = " + favoriteBucketId;
        } else if (group.getId() == 6) {
            where = "WHERE address = ?";
            // The address is bound as a parameter rather than concatenated, and it is taken from
            // the group's bucket name; queryAddressAlbums builds id-6 groups with the address
            // stored in that name.
            selectionArgs = new String[]{String.valueOf(group.getBucketName())};
        } else if (group.getId() == 7) {
            where = "WHERE (bucket_id = " + downloadBucketId + " OR bucket_id = " + screenshotBucketId + ")";
        } else if (group.getId() == 8) {
            // An end time of -1 means the range is open up to the current time. Example: start
            // 1000, end -1 and now 5000 gives "_time <= 5000 AND _time >= 1000", with both bounds
            // inclusive.
            long endTime = group.getEndTime();
            if (endTime == -1) {
                endTime = System.currentTimeMillis();
            }
            where = "WHERE _time <= " + endTime + " AND _time >= " + group.getStartTime();
        }
        // The clauses are joined with leading-space fragments. Example for id 2, page defaultGroup
        // and hideFolders false: "WHERE collect_time > 0 AND media_type = 1  AND exclude_time = 0
        // AND delete_time = 0 ORDER BY [_time] DESC, [last_modify] DESC". Id 7 wraps its OR in
        // parentheses so the appended ANDs apply to both buckets.
        String sql = String.format("SELECT image.* FROM image %1$s ORDER BY [_time] %2$s, [last_modify] %3$s", where + mediaTypeFilter(page) + " AND exclude_time = 0 AND delete_time = 0 ", order, order);
        Cursor cursor = null;
        try {
            // selectionArgs is null except for id 6, whose clause holds the only ? placeholder.
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                    arrayList.add(imageEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            // Only Errors reach here, since Exception is caught first; they are rethrown after the
            // cursor and the database are released.
            throw th;
        }
        // Reached both after success and after a swallowed Exception, so the list may hold only
        // the rows read before the failure.
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    public List<ImageEntity> queryImagesForGroups(List<GroupEntity> groups) {
        return queryImagesForGroupsOfType(groups, DisplayDefaults.lastPage);
    }

    /**
     * Merges several groups into one query: each group adds one OR term inside a single
     * parenthesised condition, followed by the visibility filters and the ordering. Only
     * secondGroup adds a media_type 3 filter here; every other page, defaultGroup included, leaves
     * media type open. Example with groups of id 1 and id 2: "WHERE (bucket_id=C OR collect_time >
     * 0) AND exclude_time = 0 AND delete_time = 0 ORDER BY ...", with C the camera bucket id.
     */
    public List<ImageEntity> queryImagesForGroupsOfType(List<GroupEntity> groups, int page) {
        List<ImageEntity> arrayList = new ArrayList<>();
        String order = DisplayDefaults.hideFolders ? "ASC" : "DESC";
        String where = "";
        for (int i = 0; i < groups.size(); i++) {
            GroupEntity groupEntity = groups.get(i);
            int bucketId = groupEntity.getBucketId();
            // Ids without a dedicated term, 8 included, fall back to their own bucket_id. Id 6
            // matches any row with a non-null country rather than one address. Id 3 carries its
            // own visibility filters, which apply only to that term because AND binds tighter than
            // OR. An empty groups list leaves where empty, so the statement begins with a bare ")"
            // that SQLite rejects, and the swallowed error yields an empty list.
            if (groupEntity.getId() == 4) {
                bucketId = favoriteBucketId;
            }
            where = i == 0 ? groupEntity.getId() == 1 ? "WHERE (bucket_id=" + cameraBucketId : groupEntity.getId() == 2 ? "WHERE (collect_time > 0" : groupEntity.getId() == 4 ? "WHERE (bucket_id = " + favoriteBucketId : groupEntity.getId() == 6 ? "WHERE (address_country is not null " : groupEntity.getId() == 7 ? "WHERE (bucket_id=" + downloadBucketId + " OR bucket_id=" + screenshotBucketId : groupEntity.getId() == 3 ? "WHERE (media_type= 3 AND exclude_time = 0 AND delete_time = 0 " : "WHERE (bucket_id=" + bucketId : groupEntity.getId() == 1 ? where + " OR bucket_id=" + cameraBucketId : groupEntity.getId() == 2 ? where + " OR collect_time > 0" : groupEntity.getId() == 6 ? where + " OR address_country is not null " : groupEntity.getId() == 4 ? where + " OR bucket_id = " + favoriteBucketId : groupEntity.getId() == 7 ? where + " OR bucket_id=" + downloadBucketId + " OR bucket_id=" + screenshotBucketId : groupEntity.getId() == 3 ? where + " OR media_type=3 AND exclude_time = 0 AND delete_time = 0 " : where + " OR bucket_id= " + bucketId;
        }
        // The closing parenthesis here pairs with the "(" opened by the first group's term.
        String sql = "SELECT * FROM image " + String.format(page == DisplayDefaults.secondGroup ? where + ") AND media_type = 3 AND exclude_time = 0 AND delete_time = 0 ORDER BY [_time] %1$s, [last_modify] %2$s" : where + ") AND exclude_time = 0 AND delete_time = 0 ORDER BY [_time] %1$s, [last_modify] %2$s", order, order);
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                    arrayList.add(imageEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    public List<ImageGroupEntity> queryImageGroups(GroupEntity group) {
        return queryImageGroupsOfType(group, DisplayDefaults.lastPage);
    }

    /**
     * Uses the same WHERE selection as queryImagesByGroup, but the result is split into date
     * sections by appendGroupedImages.
     */
    public List<ImageGroupEntity> queryImageGroupsOfType(GroupEntity group, int page) {
        ArrayList<ImageGroupEntity> arrayList = new ArrayList<>();
        String where = "WHERE bucket_id = " + group.getBucketId();
        String[] selectionArgs = null;
        String order = DisplayDefaults.hideFolders ? "ASC" : "DESC";
        if (group.getId() == 1) {
            where = "WHERE bucket_id = " + cameraBucketId;
        } else if (group.getId() == 2) {
            where = "WHERE collect_time > 0";
        } else if (group.getId() == 3) {
            where = "WHERE media_type = 3";
        } else if (group.getId() == 4) {
            where = "WHERE bucket_id = " + favoriteBucketId;
        } else if (group.getId() == 6) {
            where = "WHERE address = ?";
            selectionArgs = new String[]{String.valueOf(group.getBucketName())};
        } else if (group.getId() == 7) {
            where = "WHERE (bucket_id = " + downloadBucketId + " OR bucket_id = " + screenshotBucketId + ")";
        } else if (group.getId() == 8) {
            long endTime = group.getEndTime();
            if (endTime == -1) {
                endTime = System.currentTimeMillis();
            }
            where = "WHERE _time <= " + endTime + " AND _time >= " + group.getStartTime();
        }
        String conditions = where + " AND exclude_time = 0 AND delete_time = 0 ";
        // Unlike mediaTypeFilter, only secondGroup narrows media type here; defaultGroup returns
        // all media types.
        if (page == DisplayDefaults.secondGroup) {
            conditions = conditions + " AND media_type = 3";
        }
        String sql = String.format("SELECT image.* FROM image %1$s ORDER BY [_time] %2$s, [last_modify] %3$s", conditions, order, order);
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, selectionArgs);
            if (cursor != null) {
                // Both filter flags are false, so DisplayDefaults.showTitles and showDates have no
                // effect on this listing.
                appendGroupedImages(cursor, arrayList, false, false);
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Builds one GroupEntity per distinct address among visible rows, sorted by address with
     * letter case ignored. Rows carrying the unknown-address sentinel are excluded. Rows whose
     * address is NULL also drop out, because a NULL comparison is never true.
     */
    public List<GroupEntity> queryAddressGroups() {
        ArrayList<GroupEntity> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Size is the summed _size and count is the number of rows at the address. Since
            // max(_time) is the only min or max aggregate, SQLite takes the bare columns _data,
            // orientation and _time from the group's newest row. The HAVING test therefore holds,
            // and each group reports its newest item's path and orientation.
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT [address], sum([_size]), count([bucket_id]), [_data], [orientation] FROM " + TABLE_NAME + " WHERE [address] != ? AND exclude_time = 0 AND delete_time = 0 GROUP BY [address] HAVING _time = max(_time) ORDER BY [address] COLLATE NOCASE", new String[]{"unknow_address"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setBucketName(cursor.getString(0));
                    groupEntity.setSize(cursor.getLong(1));
                    groupEntity.setCount(cursor.getInt(2));
                    groupEntity.setPath(cursor.getString(3));
                    groupEntity.setOrientation(cursor.getInt(4));
                    arrayList.add(groupEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Returns all visible rows outside bucket bucketId, as date sections. Small files and videos may be
     * dropped, depending on the display flags checked in appendGroupedImages. The selected "date"
     * column is not read by the sectioning code.
     */
    public List<ImageGroupEntity> queryImagesExcludingBucket(int bucketId, int page) {
        ArrayList<ImageGroupEntity> arrayList = new ArrayList<>();
        String mediaTypeFilter = mediaTypeFilter(page);
        String order = DisplayDefaults.hideFolders ? "ASC" : "DESC";
        // The date column is the local calendar day computed from the millisecond _time, divided
        // by 1000 for unixepoch. The bucket id is bound as a parameter, mediaTypeFilter is spliced
        // in at the first %s, and the sort direction fills the other two.
        String sql = String.format("SELECT image.*, date(_time/1000, 'unixepoch', 'localtime') as date FROM " + TABLE_NAME + " WHERE exclude_time = 0 AND delete_time = 0 AND bucket_id != ? %s ORDER BY [_time] %s, [last_modify] %s", mediaTypeFilter, order, order);
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, new String[]{String.valueOf(bucketId)});
            if (cursor != null) {
                // Both flags are true, so small files and media_type 3 rows are dropped whenever
                // the matching display flags are on.
                appendGroupedImages(cursor, arrayList, true, true);
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Builds one album per bucket that has visible media_type 3 rows, ordered by bucket name with
     * case ignored. Count and size cover only those rows. Path, orientation and _time come from
     * the bucket's newest such row under SQLite's bare-column rule for max().
     */
    public List<GroupEntity> queryVideoAlbums() {
        ArrayList<GroupEntity> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM " + TABLE_NAME + " WHERE exclude_time = 0 AND delete_time = 0 AND media_type = 3 GROUP BY [bucket_id] HAVING _time = max(_time) ORDER BY [bucket_name] COLLATE NOCASE", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setBucketId(cursor.getInt(0));
                    groupEntity.setBucketName(cursor.getString(1));
                    groupEntity.setCount(cursor.getInt(2));
                    groupEntity.setPath(cursor.getString(3));
                    // The album path is the parent folder of that newest item's file, not a stored
                    // column.
                    groupEntity.setAlbumPath(FileUtils.getParentPath(groupEntity.getPath()));
                    groupEntity.setOrientation(cursor.getInt(4));
                    groupEntity.setSize(cursor.getLong(5));
                    groupEntity.setDateTaken(cursor.getLong(6));
                    // lastModify is computed by FileUtils.getFolderModified from the item path
                    // rather than read from the table.
                    groupEntity.setLastModify(FileUtils.getFolderModified(groupEntity.getPath()));
                    arrayList.add(groupEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Rewrites album types in the database handed in rather than through the proxy, and never
     * closes it, so the caller keeps ownership of that connection. Album rows are read in sort
     * order, then the first albumListDivide of them get type 2 inside one transaction. Example: a
     * divide of 3 with five albums sorted 0 to 4 gives type 2 to the albums at sort 0, 1 and 2,
     * and the other two keep their type.
     */
    public void upgradeAlbumTypes(SQLiteDatabase database) {
        List arrayList = new ArrayList<>();
        // A divide of 0 or less updates no rows.
        int albumListDivide = AppPreferences.getInstance().getAlbumListDivide();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM album order by [sort]", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setAlbumPath(cursor.getString(cursor.getColumnIndex("album_path")));
                    groupEntity.setBucketName(cursor.getString(cursor.getColumnIndex("album_name")));
                    groupEntity.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    groupEntity.setAlbumType(cursor.getInt(cursor.getColumnIndex("type")));
                    arrayList.add(groupEntity);
                }
            }
            // The transaction covers only the updates. Rows are matched by album_path, so two
            // album rows sharing a path would both be updated by one step.
            database.beginTransaction();
            for (int i = 0; i < arrayList.size(); i++) {
                if (i < albumListDivide) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("type", 2);
                    database.update("album", contentValues, "[album_path] = ?", new String[]{((GroupEntity) arrayList.get(i)).getAlbumPath()});
                }
            }
            // Without this call, the endTransaction in finally would roll every update back.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Rewrites every column of the row whose _data equals the entity's path, taking the bucket
     * name from the entity itself because the override is null. No row is added when the path is
     * not stored.
     */
    public void updateImage(ImageEntity imageEntity) {
        try {
            this.databaseHelper.openDatabase().update(TABLE_NAME, toImageValues(imageEntity, null), "[_data] = ?", new String[]{String.valueOf(imageEntity.getPath())});
        } catch (Exception unused) {
        } catch (Throwable th) {
            this.databaseHelper.closeDatabase();
            throw th;
        }
        this.databaseHelper.closeDatabase();
    }

    /**
     * Renames every row in the group's bucket and stamps each with the current time as
     * last_modify, all in one transaction. Returns the number of rows changed.
     */
    public int renameGroup(GroupEntity groupEntity, String newName) {
        SQLiteDatabase database = null;
        int changed = 0;
        try {
            database = this.databaseHelper.openDatabase();
            database.beginTransaction();
            long currentTimeMillis = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put("bucket_name", newName);
            contentValues.put("last_modify", Long.valueOf(currentTimeMillis));
            changed = database.update(TABLE_NAME, contentValues, "[bucket_id] = ?", new String[]{String.valueOf(groupEntity.getBucketId())});
            database.setTransactionSuccessful();
        } catch (Exception unused) {
            // If openDatabase itself failed, there is no transaction to end, so only the proxy is
            // closed and 0 is returned. Any later failure falls through to endTransaction without
            // setTransactionSuccessful, which rolls the rename back.
            if (database == null) {
                this.databaseHelper.closeDatabase();
                return changed;
            }
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            throw th;
        }
        database.endTransaction();
        this.databaseHelper.closeDatabase();
        return changed;
    }

    /**
     * Marks the images as deleted by rewriting each full row with a delete time, so the listings
     * that require delete_time = 0 stop showing them. purgeExpiredDeleted later removes such rows,
     * and refreshBucketNames can clear the mark.
     */
    public void updateImagesDeleteTime(List<ImageEntity> images) {
        SQLiteDatabase database = null;
        try {
            database = this.databaseHelper.openDatabase();
            database.beginTransaction();
            long currentTimeMillis = System.currentTimeMillis();
            for (ImageEntity imageEntity : images) {
                // Each image gets a distinct delete time one millisecond after the previous one,
                // so the list order can be recovered from delete_time. Example: now 5000 and three
                // images gives 5000, 5001 and 5002. The entities are changed before the update, so
                // they keep these times even if the transaction is later rolled back.
                imageEntity.setDeleteTime(currentTimeMillis);
                database.update(TABLE_NAME, toImageValues(imageEntity, null), "[_data] = ?", new String[]{String.valueOf(imageEntity.getPath())});
                currentTimeMillis++;
            }
            database.setTransactionSuccessful();
        } catch (Exception unused) {
            // Ending the transaction here without setTransactionSuccessful discards every update
            // in this batch.
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            return;
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            throw th;
        }
        database.endTransaction();
        this.databaseHelper.closeDatabase();
    }

    /**
     * Finds the row by oldPath and overwrites it with the entity's values, new _data included, so
     * the entity must already carry its new path.
     */
    public void updatePath(ImageEntity imageEntity, String oldPath) {
        try {
            this.databaseHelper.openDatabase().update(TABLE_NAME, toImageValues(imageEntity, null), "[_data] = ?", new String[]{String.valueOf(oldPath)});
        } catch (Exception unused) {
        } catch (Throwable th) {
            this.databaseHelper.closeDatabase();
            throw th;
        }
        this.databaseHelper.closeDatabase();
    }

    /**
     * Restores deleted images. It collects their distinct bucket ids and looks up a stored album
     * name for each. It then clears delete_time and rewrites each row under that name, all in one
     * transaction. Returns how many rows were rewritten.
     */
    public int refreshBucketNames(List<ImageEntity> images) {
        SQLiteDatabase database = null;
        // Keys are bucket ids; a bucket listed several times appears only once, so each album name
        // is queried once.
        SparseArray bucketNames = new SparseArray();
        for (ImageEntity imageEntity : images) {
            bucketNames.put(imageEntity.getBucketId(), null);
        }
        int restored = 0;
        Cursor cursor = null;
        try {
            database = this.databaseHelper.openDatabase();
            database.beginTransaction();
            for (int i = 0; i < bucketNames.size(); i++) {
                // No ordering or limit is given, so the name comes from whichever matching row
                // SQLite returns first; the images' own rows also match.
                cursor = database.query(TABLE_NAME, new String[]{"bucket_name"}, "bucket_id=?", new String[]{String.valueOf(bucketNames.keyAt(i))}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // If the bucket has no rows, the value stays null and toImageValues falls
                        // back to the entity's own bucket name.
                        bucketNames.setValueAt(i, cursor.getString(0));
                    }
                    cursor.close();
                }
            }
            for (ImageEntity imageEntity : images) {
                String bucketName = (String) bucketNames.get(imageEntity.getBucketId());
                // A delete_time of 0 makes the row visible again to the listings, which require
                // delete_time = 0.
                imageEntity.setDeleteTime(0);
                if (database.update(TABLE_NAME, toImageValues(imageEntity, bucketName), "[_data] = ?", new String[]{String.valueOf(imageEntity.getPath())}) > 0) {
                    restored++;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception unused) {
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        if (database != null) {
            database.endTransaction();
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return restored;
    }

    /**
     * Sets or clears the favourite mark on the images whose state differs from collected, writing
     * only collect_time. Queries for group id 2 select rows with a positive collect_time. Returns
     * the number of rows changed.
     */
    public int setFavorite(List<ImageEntity> images, boolean collected) {
        int changed;
        SQLiteDatabase database = null;
        changed = 0;
        try {
            database = this.databaseHelper.openDatabase();
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            long currentTimeMillis = System.currentTimeMillis();
            for (ImageEntity imageEntity : images) {
                // Images already in the requested state are skipped and not counted.
                if (collected != imageEntity.isCollected()) {
                    // Clearing writes 0, and marking writes a time one millisecond after the
                    // previous one. Example: now 5000 and three unmarked images with collected
                    // true gives 5001, 5002 and 5003.
                    if (imageEntity.isCollected()) {
                        currentTimeMillis = 0;
                    } else {
                        currentTimeMillis++;
                    }
                    // One ContentValues object is reused across the loop, so clearing it keeps a
                    // value from an earlier image out of the next update.
                    contentValues.clear();
                    contentValues.put("collect_time", Long.valueOf(currentTimeMillis));
                    int update = database.update(TABLE_NAME, contentValues, "[_data] = ?", new String[]{String.valueOf(imageEntity.getPath())});
                    if (update > 0) {
                        // The entity is updated only when a row matched its path, so entities
                        // without a stored row keep their old time.
                        imageEntity.setCollectTime(currentTimeMillis);
                        changed += update;
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception unused) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            return changed;
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            throw th;
        }
        database.endTransaction();
        this.databaseHelper.closeDatabase();
        return changed;
    }

    /**
     * Writes only _time and duration for each image, by path, inside one transaction; other
     * columns are untouched.
     */
    public void updateTimeAndDuration(List<ImageEntity> images) {
        SQLiteDatabase database = null;
        try {
            database = this.databaseHelper.openDatabase();
            database.beginTransaction();
            for (ImageEntity imageEntity : images) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_time", Long.valueOf(imageEntity.getDateTaken()));
                contentValues.put("duration", Long.valueOf(imageEntity.getDuration()));
                database.update(TABLE_NAME, contentValues, "[_data] = ?", new String[]{String.valueOf(imageEntity.getPath())});
            }
            database.setTransactionSuccessful();
        } catch (Exception unused) {
            // When the failure came after opening, execution falls through to endTransaction
            // without the success mark, so none of the batch's updates stay.
            if (database == null) {
                this.databaseHelper.closeDatabase();
                return;
            }
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            throw th;
        }
        database.endTransaction();
        this.databaseHelper.closeDatabase();
    }

    /**
     * Stores a new orientation together with the entity's current width and height, exactly as
     * they are; no swap of the two happens here. On a failure after opening, the transaction ends
     * unmarked and the previous values remain.
     */
    public void updateRotation(ImageEntity imageEntity, int orientation) {
        SQLiteDatabase database = null;
        try {
            database = this.databaseHelper.openDatabase();
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.clear();
            contentValues.put("orientation", Integer.valueOf(orientation));
            contentValues.put("width", Integer.valueOf(imageEntity.getWidth()));
            contentValues.put("height", Integer.valueOf(imageEntity.getHeight()));
            database.update(TABLE_NAME, contentValues, "[_data] = ?", new String[]{String.valueOf(imageEntity.getPath())});
            database.setTransactionSuccessful();
        } catch (Exception unused) {
            if (database == null) {
                this.databaseHelper.closeDatabase();
                return;
            }
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            throw th;
        }
        database.endTransaction();
        this.databaseHelper.closeDatabase();
    }

    /**
     * Writes only longitude and latitude for each image, by path, in one transaction. The address
     * columns stay as they were, so rows with an empty country still match
     * queryImagesNeedingAddress.
     */
    public void updateLocation(List<ImageEntity> images) {
        SQLiteDatabase database = null;
        try {
            database = this.databaseHelper.openDatabase();
            database.beginTransaction();
            for (ImageEntity imageEntity : images) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("longitude", Double.valueOf(imageEntity.getLongitude()));
                contentValues.put("latitude", Double.valueOf(imageEntity.getLatitude()));
                database.update(TABLE_NAME, contentValues, "[_data] = ?", new String[]{String.valueOf(imageEntity.getPath())});
            }
            database.setTransactionSuccessful();
        } catch (Exception unused) {
            if (database == null) {
                this.databaseHelper.closeDatabase();
                return;
            }
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            throw th;
        }
        database.endTransaction();
        this.databaseHelper.closeDatabase();
    }

    /**
     * Hard-deletes rows whose delete_time is set and older than the cutoff; rows with a
     * delete_time of 0 are never removed.
     */
    public void purgeExpiredDeleted() {
        // entries deleted more than 30 days ago
        long cutoffTime = System.currentTimeMillis() - 2592000000L;
        try {
            // Example: now 3,000,000,000 gives a cutoff of 408,000,000, so a row marked at
            // 400,000,000 is removed and one marked at 500,000,000 stays. The cutoff is
            // concatenated as a number, not bound.
            this.databaseHelper.openDatabase().execSQL("DELETE FROM " + TABLE_NAME + " WHERE delete_time > 0 AND delete_time <" + cutoffTime);
        } catch (Exception e) {
            // Failures are logged only when debug logging is on; otherwise nothing reports them.
            if (Logger.debugEnabled) {
                Logger.debug("HideDBManager", e.getMessage());
            }
        } catch (Throwable th) {
            this.databaseHelper.closeDatabase();
            throw th;
        }
        this.databaseHelper.closeDatabase();
    }

    /**
     * Builds a full image-table row from an entity, mirroring fillImageEntity apart from its
     * fallbacks. Full-row updates and inserts all go through here. _id is not among the values.
     */
    public ContentValues toImageValues(ImageEntity imageEntity, String bucketName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("media_id", Long.valueOf(imageEntity.getMediaId()));
        contentValues.put("_data", imageEntity.getPath());
        contentValues.put("_size", Long.valueOf(imageEntity.getSize()));
        contentValues.put("_time", Long.valueOf(imageEntity.getDateTaken()));
        contentValues.put("last_modify", Long.valueOf(imageEntity.getLastModify()));
        contentValues.put("longitude", Double.valueOf(imageEntity.getLongitude()));
        contentValues.put("latitude", Double.valueOf(imageEntity.getLatitude()));
        contentValues.put("address_country", imageEntity.getAddressCountry());
        contentValues.put("address_admin_area", imageEntity.getAddressAdminArea());
        contentValues.put("address_sub_admin_area", imageEntity.getAddressSubAdminArea());
        contentValues.put("address_locality", imageEntity.getAddressLocality());
        contentValues.put("address_sub_locality", imageEntity.getAddressSubLocality());
        contentValues.put("address_thoroughfare", imageEntity.getAddressThoroughfare());
        contentValues.put("address", imageEntity.getAddress());
        contentValues.put("full_address", imageEntity.getFullAddress());
        contentValues.put("media_type", Integer.valueOf(imageEntity.getMediaType()));
        contentValues.put("bucket_id", Integer.valueOf(imageEntity.getBucketId()));
        // bucketName overrides the entity's album name only when it is non-empty; null keeps the
        // entity's own name.
        if (TextUtils.isEmpty(bucketName)) {
            bucketName = imageEntity.getBucketName();
        }
        contentValues.put("bucket_name", bucketName);
        contentValues.put("orientation", Integer.valueOf(imageEntity.getOrientation()));
        contentValues.put("collect_time", Long.valueOf(imageEntity.getCollectTime()));
        contentValues.put("delete_time", Long.valueOf(imageEntity.getDeleteTime()));
        contentValues.put("exclude_time", Long.valueOf(imageEntity.getExcludeTime()));
        contentValues.put("width", Integer.valueOf(imageEntity.getWidth()));
        contentValues.put("height", Integer.valueOf(imageEntity.getHeight()));
        contentValues.put("duration", Long.valueOf(imageEntity.getDuration()));
        return contentValues;
    }

    /**
     * Removes the row for the path outright, unlike updateImagesDeleteTime, which only marks it.
     */
    public void deleteImage(ImageEntity imageEntity) {
        try {
            this.databaseHelper.openDatabase().delete(TABLE_NAME, "_data = ?", new String[]{imageEntity.getPath()});
        } catch (Exception unused) {
        } catch (Throwable th) {
            this.databaseHelper.closeDatabase();
            throw th;
        }
        this.databaseHelper.closeDatabase();
    }

    /**
     * Inserts album rows in list order inside one transaction, skipping groups without an album
     * path. A row that conflicts with a stored one is ignored, so existing albums keep their
     * stored order and values.
     */
    public void insertAlbums(List<GroupEntity> groups) {
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < groups.size(); i++) {
                GroupEntity groupEntity = groups.get(i);
                if (!TextUtils.isEmpty(groupEntity.getAlbumPath())) {
                    // sort and defaultSort take the list index, counting skipped entries too.
                    // Example: A, an entry with an empty path, then B gives A index 0 and B index
                    // 2. The entity is changed even when its insert is ignored.
                    groupEntity.setSort(i);
                    groupEntity.setDefaultSort(i);
                    database.insertWithOnConflict("album", null, toAlbumValues(groupEntity), SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException unused) {
            if (database == null) {
                this.databaseHelper.closeDatabase();
                return;
            }
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            this.databaseHelper.closeDatabase();
            throw th;
        }
        database.endTransaction();
        this.databaseHelper.closeDatabase();
    }

    /**
     * Fills the entity with a summary of all address groups: total size, count, and a cover taken
     * from the first group in case-insensitive address order. Nothing changes when no address
     * group exists.
     */
    public void fillAddressSummary(GroupEntity groupEntity) {
        long totalSize = 0;
        List<GroupEntity> addressGroups = queryAddressGroups();
        if (addressGroups.size() > 0) {
            for (GroupEntity addressGroup : addressGroups) {
                totalSize += addressGroup.getSize();
            }
            groupEntity.setSize(totalSize);
            // Count is the number of distinct addresses, not the number of images.
            groupEntity.setCount(addressGroups.size());
            groupEntity.setPath(addressGroups.get(0).getPath());
            groupEntity.setOrientation(addressGroups.get(0).getOrientation());
            groupEntity.setLastModify(FileUtils.getFolderModified(groupEntity.getPath()));
        }
    }

    /**
     * Inserts one album row, replacing any row it conflicts with, so it can overwrite stored sort
     * and pin values. A group with an empty album path is not stored.
     */
    public void insertGroup(GroupEntity groupEntity) {
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        try {
            // This early return skips the close at the end of the method, so it closes the proxy
            // itself.
            if (TextUtils.isEmpty(groupEntity.getAlbumPath())) {
                this.databaseHelper.closeDatabase();
                return;
            }
            database.insertWithOnConflict("album", null, toAlbumValues(groupEntity), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException unused) {
        } catch (Throwable th) {
            this.databaseHelper.closeDatabase();
            throw th;
        }
        this.databaseHelper.closeDatabase();
    }

    /**
     * Inserts one image after copying the album name and exclude_time from a stored row of the
     * same bucket, so a new item joins an excluded album as excluded and under its stored name.
     * With no stored row, the entity's own name and exclude time are kept. A null entity is
     * ignored without opening the database.
     */
    public void insertImage(ImageEntity imageEntity) {
        if (imageEntity == null) {
            return;
        }
        long excludeTime = imageEntity.getExcludeTime();
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        Cursor cursor = null;
        String bucketName = null;
        try {
            // The limit "1" reads a single row; there is no ordering, so which row is unspecified.
            cursor = database.query(TABLE_NAME, new String[]{"bucket_name", "exclude_time"}, "bucket_id=?", new String[]{String.valueOf(imageEntity.getBucketId())}, null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                String storedName = cursor.getString(0);
                excludeTime = cursor.getInt(1);
                cursor.close();
                bucketName = storedName;
            }
            // The entity itself is changed before the insert, so the caller sees the inherited
            // exclude time.
            imageEntity.setExcludeTime(excludeTime);
            database.insert(TABLE_NAME, null, toImageValues(imageEntity, bucketName));
        } catch (SQLException unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
    }

    /**
     * Batch form of insertImage. It runs one lookup per distinct bucket, then one insert per image
     * with a non-empty path, in a single transaction. Returns the number of inserts that did not
     * report -1; an insert that fails without throwing is left out of the count but does not roll
     * back the others. Null or empty input returns 0 without opening the database.
     */
    public int insertImages(List<ImageEntity> images) {
        if (images == null || images.isEmpty()) {
            return 0;
        }
        SparseArray bucketNames = new SparseArray();
        SparseArray excludeTimes = new SparseArray();
        for (ImageEntity imageEntity : images) {
            bucketNames.put(imageEntity.getBucketId(), null);
            // Unlike insertImage, a bucket with no stored rows gives an exclude time of 0,
            // overwriting whatever exclude time the entity carried.
            excludeTimes.put(imageEntity.getBucketId(), 0);
        }
        int inserted = 0;
        Cursor cursor = null;
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < bucketNames.size(); i++) {
                // Each bucket's cursor is closed right after use, since cursor is reassigned on
                // the next pass.
                cursor = database.query(TABLE_NAME, new String[]{"bucket_name", "exclude_time"}, "bucket_id=?", new String[]{String.valueOf(bucketNames.keyAt(i))}, null, null, null, "1");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        bucketNames.setValueAt(i, cursor.getString(0));
                        excludeTimes.setValueAt(i, Integer.valueOf(cursor.getInt(1)));
                    }
                    cursor.close();
                }
            }
            System.currentTimeMillis();
            for (ImageEntity imageEntity : images) {
                if (!TextUtils.isEmpty(imageEntity.getPath())) {
                    String bucketName = (String) bucketNames.get(imageEntity.getBucketId());
                    // Every image's bucket id was put into excludeTimes with a boxed Integer, so
                    // get never returns null here.
                    imageEntity.setExcludeTime(((Integer) excludeTimes.get(imageEntity.getBucketId())).intValue());
                    if (database.insert(TABLE_NAME, null, toImageValues(imageEntity, bucketName)) != -1) {
                        inserted++;
                    }
                }
            }
            // Reached only when no SQLException occurred. The finally block then ends the
            // transaction, committing it, or rolling it back if this line was skipped.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
        }
        return inserted;
    }

    /**
     * Same grouping as queryAddressGroups, but each album also gets lastModify from its newest
     * item's _time and id 6. Passing such an album to queryImagesByGroup or queryImageGroupsOfType
     * therefore selects by its address, held in the bucket name.
     */
    public List<GroupEntity> queryAddressAlbums() {
        ArrayList<GroupEntity> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT [address], count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM " + TABLE_NAME + " WHERE [address] != ? AND exclude_time = 0 AND delete_time = 0 GROUP BY [address] HAVING _time = max(_time) ORDER BY [address] COLLATE NOCASE", new String[]{"unknow_address"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setBucketName(cursor.getString(0));
                    groupEntity.setCount(cursor.getInt(1));
                    groupEntity.setPath(cursor.getString(2));
                    groupEntity.setOrientation(cursor.getInt(3));
                    groupEntity.setSize(cursor.getLong(4));
                    groupEntity.setLastModify(cursor.getLong(5));
                    groupEntity.setId(6);
                    arrayList.add(groupEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Returns every visible row with a stored address other than the unknown sentinel, sorted by
     * address with case-sensitive ordering, unlike the NOCASE grouping queries.
     */
    public List<ImageEntity> queryImagesWithAddress() {
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE [address] != ? AND exclude_time = 0 AND delete_time = 0 ORDER BY [address]", new String[]{"unknow_address"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                    arrayList.add(imageEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Reads the exclude_time of one stored row in the group's bucket, returning 0 for a null group
     * or a bucket without rows. insertImage and insertImages copy this value from an existing row
     * of the same bucket.
     */
    public long getBucketExcludeTime(GroupEntity groupEntity) {
        if (groupEntity == null) {
            return 0;
        }
        Cursor cursor = null;
        long excludeTime = 0;
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        try {
            cursor = database.query(TABLE_NAME, new String[]{"exclude_time"}, "bucket_id=?", new String[]{String.valueOf(groupEntity.getBucketId())}, null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                excludeTime = cursor.getInt(0);
                cursor.close();
            }
        } catch (SQLException unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return excludeTime;
    }

    /**
     * Lists ordinary albums, one entry per bucket of visible rows. The favorite, download,
     * screenshot and camera buckets are left out, since group ids 4, 7 and 1 cover them. The page
     * narrows media type through mediaTypeFilter, and count and size follow that filter. Path,
     * orientation and _time come from each bucket's newest row.
     */
    public List<GroupEntity> queryVisibleAlbums(int page) {
        ArrayList<GroupEntity> arrayList = new ArrayList<>();
        String sql = "SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM " + TABLE_NAME + " WHERE exclude_time = 0 AND delete_time = 0 " + mediaTypeFilter(page) + " AND bucket_id != " + favoriteBucketId + " AND bucket_id != " + downloadBucketId + " AND bucket_id != " + screenshotBucketId + " AND bucket_id != " + cameraBucketId + " GROUP BY [bucket_id] HAVING _time = max(_time) ORDER BY [bucket_name] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setBucketId(cursor.getInt(0));
                    groupEntity.setBucketName(cursor.getString(1));
                    groupEntity.setCount(cursor.getInt(2));
                    groupEntity.setPath(cursor.getString(3));
                    groupEntity.setAlbumPath(FileUtils.getParentPath(groupEntity.getPath()));
                    groupEntity.setOrientation(cursor.getInt(4));
                    groupEntity.setSize(cursor.getLong(5));
                    groupEntity.setDateTaken(cursor.getLong(6));
                    groupEntity.setLastModify(FileUtils.getFolderModified(groupEntity.getPath()));
                    arrayList.add(groupEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Reads every album row in stored sort order, with all the columns written by toAlbumValues.
     */
    public List<GroupEntity> queryAlbumRecords() {
        List<GroupEntity> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT * FROM album order by [sort]", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setAlbumPath(cursor.getString(cursor.getColumnIndex("album_path")));
                    groupEntity.setBucketName(cursor.getString(cursor.getColumnIndex("album_name")));
                    groupEntity.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    groupEntity.setPhotoAlbumSort(cursor.getInt(cursor.getColumnIndex("photo_album_sort")));
                    groupEntity.setVideoAlbumSort(cursor.getInt(cursor.getColumnIndex("video_album_sort")));
                    groupEntity.setDefaultSort(cursor.getInt(cursor.getColumnIndex("default_sort")));
                    groupEntity.setPinTime(cursor.getLong(cursor.getColumnIndex("pin_time")));
                    groupEntity.setAlbumType(cursor.getInt(cursor.getColumnIndex("type")));
                    groupEntity.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
                    arrayList.add(groupEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Counts the buckets that still have at least one visible row. The inner query yields one row
     * per bucket and the outer count returns a single row, so the loop reads once.
     */
    public int countBuckets() {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT count([bucket_id]) FROM (SELECT bucket_id FROM " + TABLE_NAME + " WHERE exclude_time = 0 AND delete_time = 0 GROUP BY bucket_id)", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return count;
    }

    /**
     * Lists ordinary albums like queryVisibleAlbums but keeps excluded rows, so hidden albums
     * appear and are flagged; deleted rows are still left out. With withDetails, each album also
     * gets a folder modified time and separate image and video counts, at the cost of one extra
     * query per album.
     */
    public List<GroupEntity> queryBucketAlbums(boolean withDetails) {
        ArrayList<GroupEntity> arrayList = new ArrayList<>();
        String sql = "SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]), sum([exclude_time]), [_time] FROM " + TABLE_NAME + " WHERE delete_time = 0 AND bucket_id != " + favoriteBucketId + " AND bucket_id != " + downloadBucketId + " AND bucket_id != " + screenshotBucketId + " AND bucket_id != " + cameraBucketId + " GROUP BY [bucket_id] HAVING _time = max(_time) ORDER BY [bucket_name] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.databaseHelper.openDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setBucketId(cursor.getInt(0));
                    groupEntity.setBucketName(cursor.getString(1));
                    groupEntity.setCount(cursor.getInt(2));
                    groupEntity.setPath(cursor.getString(3));
                    groupEntity.setAlbumPath(FileUtils.getParentPath(groupEntity.getPath()));
                    groupEntity.setOrientation(cursor.getInt(4));
                    groupEntity.setSize(cursor.getLong(5));
                    // An album is flagged hidden when any of its rows has a nonzero exclude_time.
                    // Example: exclude times 0, 0 and 1700 sum to 1700, so the flag is true.
                    groupEntity.setHide(cursor.getLong(6) != 0);
                    groupEntity.setDateTaken(cursor.getLong(7));
                    if (withDetails) {
                        groupEntity.setLastModify(FileUtils.getFolderModified(groupEntity.getPath()));
                    }
                    arrayList.add(groupEntity);
                }
            }
            if (withDetails) {
                for (int i = 0; i < arrayList.size(); i++) {
                    GroupEntity groupEntity = arrayList.get(i);
                    // Counts the bucket's media_type 1 rows, excluded ones included, to match the
                    // outer count.
                    cursor = database.query(TABLE_NAME, new String[]{"count([bucket_id])"}, "bucket_id=? AND media_type=1 AND delete_time = 0", new String[]{String.valueOf(groupEntity.getBucketId())}, null, null, null, "1");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            groupEntity.setImageCount(cursor.getInt(0));
                            // Everything that is not media_type 1 counts as video. Example: 10
                            // rows with 7 of type 1 gives 3 videos.
                            groupEntity.setVideoCount(groupEntity.getCount() - groupEntity.getImageCount());
                        }
                        cursor.close();
                    }
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Finds rows that have coordinates but no country yet, as input for filling in addresses.
     * Deleted rows are left out and excluded ones kept. A row with either coordinate exactly 0 is
     * not selected.
     */
    public List<ImageEntity> queryImagesNeedingAddress() {
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE longitude != 0 AND latitude != 0 AND delete_time = 0 AND (address_country = ? OR address_country = '' OR address_country is null) ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                    arrayList.add(imageEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Returns every row, deleted and excluded ones included, ordered only by _time in the
     * direction set by DisplayDefaults.hideFolders.
     */
    public List<ImageEntity> queryAllImages() {
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        String sql = String.format("SELECT * FROM " + TABLE_NAME + " ORDER BY [_time] %s", DisplayDefaults.hideFolders ? "ASC" : "DESC");
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                    arrayList.add(imageEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Returns visible media_type 3 rows, always newest first regardless of
     * DisplayDefaults.hideFolders.
     */
    public List<ImageEntity> queryVideos() {
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE exclude_time = 0 AND delete_time = 0 AND media_type = 3 ORDER BY [_time] DESC, [last_modify] DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                    arrayList.add(imageEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * Fills count, size, cover path, orientation and times for a built-in group. Id 6 delegates to
     * fillAddressSummary. Ids 1, 2, 3, 4 and 7 fill a two-slot SQL template with the same
     * condition written twice.
     */
    public void fillAlbumCover(GroupEntity groupEntity, int page) {
        if (groupEntity.getId() == 6) {
            fillAddressSummary(groupEntity);
            return;
        }
        String mediaTypeFilter = mediaTypeFilter(page);
        // The subquery computes the count, newest _time and total size for the condition. The LEFT
        // JOIN then finds a row with that newest _time under the same condition to supply path and
        // orientation. With no matching rows, the subquery still gives one row with count 0, and
        // the join leaves the path null.
        String sql = "SELECT temp.count, " + TABLE_NAME + "._data, " + TABLE_NAME + ".orientation, temp.m_size, " + TABLE_NAME + "._time FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM " + TABLE_NAME + " where %s AND exclude_time = 0 AND delete_time = 0 ) AS temp LEFT JOIN " + TABLE_NAME + " ON temp.m_time = " + TABLE_NAME + "._time AND %s AND exclude_time = 0  AND delete_time = 0 ";
        if (groupEntity.getId() == 1) {
            int bucketId = cameraBucketId;
            sql = String.format(sql, "bucket_id = " + bucketId + mediaTypeFilter, "(image.bucket_id = " + bucketId + mediaTypeFilter + ")");
        } else if (groupEntity.getId() == 2) {
            sql = String.format(sql, "collect_time > 0" + mediaTypeFilter, "image.collect_time > 0" + mediaTypeFilter);
        } else if (groupEntity.getId() == 3) {
            // Id 3 ignores the page, so its figures cover all media_type 3 rows whatever filter
            // the page would add.
            sql = String.format(sql, "media_type = 3", "image.media_type = 3");
        } else if (groupEntity.getId() == 4) {
            int bucketId = favoriteBucketId;
            sql = String.format(sql, "bucket_id = " + bucketId + mediaTypeFilter, "(image.bucket_id = " + bucketId + mediaTypeFilter + ")");
        } else if (groupEntity.getId() == 7) {
            int downloadId = downloadBucketId;
            int screenshotId = screenshotBucketId;
            sql = String.format(sql, "(bucket_id = " + downloadId + " OR bucket_id = " + screenshotId + ")" + mediaTypeFilter, "(image.bucket_id = " + downloadId + " OR image.bucket_id = " + screenshotId + ")" + mediaTypeFilter);
        }
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, null);
            // Only the first joined row is read; if several rows share the newest _time, the join
            // returns one per row and the rest are ignored.
            if (cursor != null && cursor.moveToNext()) {
                groupEntity.setCount(cursor.getInt(0));
                groupEntity.setPath(cursor.getString(1));
                groupEntity.setOrientation(cursor.getInt(2));
                groupEntity.setSize(cursor.getLong(3));
                groupEntity.setDateTaken(cursor.getLong(4));
                // lastModify is computed by FileUtils.getFolderModified from the cover path.
                groupEntity.setLastModify(FileUtils.getFolderModified(groupEntity.getPath()));
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
    }

    /**
     * Returns the first row whose _data equals path, or null when none matches or the query fails.
     */
    public ImageEntity findImageByPath(String path) {
        Cursor cursor = null;
        ImageEntity imageEntity = null;
        try {
            cursor = this.databaseHelper.openDatabase().query(TABLE_NAME, null, "_data = ?", new String[]{path}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                }
                cursor.close();
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return imageEntity;
    }

    /**
     * Returns the visible rows whose address matches any of the groups' bucket names, each tagged
     * with its address as group title, in no set order.
     */
    public List<ImageEntity> queryImagesByAddresses(List<GroupEntity> groups) {
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        String[] addresses = new String[groups.size()];
        String where = "WHERE exclude_time = 0 AND delete_time = 0 ";
        // One ? is added per group and bound in the same order from addresses. Example with two
        // groups: "WHERE exclude_time = 0 AND delete_time = 0 AND (address=? OR address=? )". An
        // empty list adds no address clause and so returns every visible row.
        for (int i = 0; i < groups.size(); i++) {
            where = i == 0 ? where + "AND (address=? " : where + "OR address=? ";
            addresses[i] = String.valueOf(groups.get(i).getBucketName());
            if (i == groups.size() - 1) {
                where = where + ")";
            }
        }
        String sql = "SELECT * FROM " + TABLE_NAME + " " + where;
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.openDatabase().rawQuery(sql, addresses);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    fillImageEntity(cursor, imageEntity);
                    imageEntity.setGroupTitle(imageEntity.getAddress());
                    arrayList.add(imageEntity);
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
            throw th;
        }
        IoUtils.closeQuietly(cursor);
        this.databaseHelper.closeDatabase();
        return arrayList;
    }

    /**
     * The row id of the group's album row, found by album path; 0 when it has none.
     */
    public int getGroupId(GroupEntity groupEntity) {
        Cursor cursor = null;
        int id = 0;
        try {
            // rowid is SQLite's built-in row key, so this lookup needs no declared id column. The
            // finally block closes the cursor and the proxy on every path.
            cursor = this.databaseHelper.openDatabase().rawQuery("SELECT rowid FROM album WHERE album_path = ?", new String[]{String.valueOf(groupEntity.getAlbumPath())});
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception unused) {
        } finally {
            IoUtils.closeQuietly(cursor);
            this.databaseHelper.closeDatabase();
        }
        return id;
    }
}
