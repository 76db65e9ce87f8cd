package photo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.executor.BackgroundExecutor;

import com.prisario.gallery.entity.ImageEntity;
import com.util.library.ActivityStack;
import com.util.library.IoUtils;

import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads MediaStore's photos and videos into the image database and keeps them in step: a reload
 * adds the files MediaStore lists that the database lacks and drops the rows of files MediaStore
 * no longer lists, then tells the pages to reload. A photo with a position and no address yet gets
 * one from the device's Geocoder. Once registered, every MediaStore change starts a reload.
 */
public class ImageCursorReader {
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final ImageCursorReader instance = new ImageCursorReader();

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    private ImageCursorReader() {
    }

    public static ImageCursorReader getInstance() {
        return instance;
    }

    /** Starts a reload on the background executor. */
    public void reload() {
        BackgroundExecutor.get().execute(this::sync);
    }

    public void refresh() {
        reload();
    }

    public void register(Context context) {
        context.getContentResolver().registerContentObserver(FILES_URI, true, observer);
    }

    public void unregister(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /** Copies one MediaStore row into the entity; columns the cursor lacks are skipped. */
    public static void readImage(Cursor cursor, ImageEntity entity) {
        entity.setMediaId(getLong(cursor, MediaStore.MediaColumns._ID));
        entity.setPath(getString(cursor, MediaStore.MediaColumns.DATA));
        entity.setSize(getLong(cursor, MediaStore.MediaColumns.SIZE));
        entity.setMediaType((int) getLong(cursor, MediaStore.Files.FileColumns.MEDIA_TYPE));
        entity.setBucketId((int) getLong(cursor, MediaStore.MediaColumns.BUCKET_ID));
        entity.setBucketName(getString(cursor, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        // date_modified is in seconds, datetaken in milliseconds; a missing date taken falls back
        // to the modification time.
        entity.setLastModify(getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000);
        long dateTaken = getLong(cursor, MediaStore.MediaColumns.DATE_TAKEN);
        entity.setDateTaken(dateTaken > 0 ? dateTaken : entity.getLastModify());
        entity.setWidth((int) getLong(cursor, MediaStore.MediaColumns.WIDTH));
        entity.setHeight((int) getLong(cursor, MediaStore.MediaColumns.HEIGHT));
        entity.setOrientation((int) getLong(cursor, MediaStore.MediaColumns.ORIENTATION));
        entity.setDuration(getLong(cursor, MediaStore.MediaColumns.DURATION));
        int latitude = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
        int longitude = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);
        if (latitude >= 0 && longitude >= 0) {
            entity.setLatitude(cursor.getDouble(latitude));
            entity.setLongitude(cursor.getDouble(longitude));
        }
    }

    /** The MediaStore row of an entity, the columns readImage reads. */
    public static ContentValues toContentValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        File file = new File(entity.getPath());
        values.put(MediaStore.MediaColumns.DATA, entity.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, entity.getSize());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, entity.isImage() ? 1 : 3);
        values.put(MediaStore.MediaColumns.BUCKET_ID, entity.getBucketId());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, entity.getBucketName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, entity.getLastModify() / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, entity.getDateTaken());
        values.put(MediaStore.MediaColumns.WIDTH, entity.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, entity.getHeight());
        values.put(MediaStore.MediaColumns.ORIENTATION, entity.getOrientation());
        values.put(MediaStore.MediaColumns.DURATION, entity.getDuration());
        values.put(MediaStore.Images.ImageColumns.LATITUDE, entity.getLatitude());
        values.put(MediaStore.Images.ImageColumns.LONGITUDE, entity.getLongitude());
        return values;
    }

    private synchronized void sync() {
        List<ImageEntity> media = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = ActivityStack.getInstance().getContext().getContentResolver().query(FILES_URI, null,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " in (1, 3)", null, null);
            while (cursor != null && cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                readImage(cursor, entity);
                media.add(entity);
            }
        } catch (Exception e) {
            return;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        ImageDatabaseManager database = ImageDatabaseManager.getInstance();
        Set<String> mediaPaths = new HashSet<>();
        for (ImageEntity entity : media) {
            mediaPaths.add(entity.getPath());
        }
        Set<String> known = new HashSet<>();
        boolean changed = false;
        for (ImageEntity row : database.queryAllImages()) {
            known.add(row.getPath());
            if (!mediaPaths.contains(row.getPath())) {
                database.deleteImage(row);
                changed = true;
            }
        }
        List<ImageEntity> added = new ArrayList<>();
        for (ImageEntity entity : media) {
            if (!known.contains(entity.getPath())) {
                added.add(entity);
            }
        }
        if (database.insertImages(added) > 0) {
            changed = true;
        }
        for (ImageEntity entity : database.queryImagesNeedingAddress()) {
            if (resolveAddress(entity)) {
                database.updateImage(entity);
                changed = true;
            }
        }
        if (changed) {
            MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(0));
        }
    }

    /**
     * Fills the address fields from the Geocoder's address of the photo's position; the place
     * name (the address albums' key) is the most local of locality, sub-admin area, admin area and
     * country. False when the Geocoder gives none.
     */
    private static boolean resolveAddress(ImageEntity entity) {
        try {
            List<Address> found = new Geocoder(ActivityStack.getInstance().getContext())
                    .getFromLocation(entity.getLatitude(), entity.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return false;
            }
            Address address = found.get(0);
            entity.setAddressCountry(address.getCountryName());
            entity.setAddressAdminArea(address.getAdminArea());
            entity.setAddressSubAdminArea(address.getSubAdminArea());
            entity.setAddressLocality(address.getLocality());
            entity.setAddressSubLocality(address.getSubLocality());
            entity.setAddressThoroughfare(address.getThoroughfare());
            for (String place : new String[]{address.getCountryName(), address.getAdminArea(),
                    address.getSubAdminArea(), address.getLocality()}) {
                if (!TextUtils.isEmpty(place)) {
                    entity.setAddress(place);
                }
            }
            entity.setFullAddress(address.getAddressLine(0));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
