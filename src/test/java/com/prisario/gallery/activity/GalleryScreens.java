package com.prisario.gallery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.VaultDevice;
import app.core.file.util.PrivatePathUtils;
import app.gallery.album.AlbumHelper;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.ViewHelper;
import app.hide.database.HideDatabaseManager;
import app.theme.ThemeManager;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.LockScreens;
import com.prisario.lock.activity.MainActivity;
import photo.database.ImageCursorReader;
import photo.database.ImageDatabaseManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import tool.app.safe.applocker.R;

/**
 * What the gallery screens' tests share: a fresh vault device with its storage mounted and access
 * (all files) granted and a PIN set (the vault's own gate), the app's colour theme as its start
 * installs it, and no album list or tap time left from an earlier test; the way in through the
 * vault tab of the main screen.
 */
final class GalleryScreens {

    static Application start() throws Exception {
        Application app = VaultDevice.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.getInstance().setSafeNumberPassword("1234");
        AlbumHelper.groups = null;
        Field lastClick = ViewHelper.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        ThemeManager.getInstance().setProvider(new app.theme2.ThemeManager(), true);
        return app;
    }

    /**
     * The main screen as the launcher opens it once the PIN is set, switched to its vault tab, with
     * the vault's folder tiles listed.
     */
    static MainActivity vaultTab(Application app) throws Exception {
        MainActivity main = LockScreens.mainScreen(app);
        main.findViewById(R.id.tab_vaults).performClick();
        RecyclerView tiles = main.findViewById(R.id.recyclerview);
        await(() -> tiles.getChildCount() > 0);
        return main;
    }

    /** The vault album as a tap on its tile in the vault tab opens it, its items counted. */
    static AlbumPrivacyActivity album(Application app, String name) throws Exception {
        return albumScreen(app, name).get();
    }

    /** The same album with its lifecycle at hand (leaving it, coming back). */
    static ActivityController<AlbumPrivacyActivity> albumScreen(Application app, String name) throws Exception {
        return albumScreen(vaultTab(app), name);
    }

    /** The album as a tap on its tile in the main screen's vault tab opens it. */
    static ActivityController<AlbumPrivacyActivity> albumScreen(MainActivity main, String name) throws Exception {
        tile(main, name).performClick();
        ActivityController<AlbumPrivacyActivity> album = Robolectric.buildActivity(AlbumPrivacyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TextView count = album.get().findViewById(R.id.albumCount);
        await(() -> count.getText().length() > 0);
        return album;
    }

    /** The gallery screen as a home-screen shortcut whose extra data is this opens it. */
    static AlbumImageActivity shortcut(Application app, JSONObject data) {
        Intent shortcut = new Intent("com.prisario.gallery.ACTION_SHORTCUT").setClass(app, AlbumImageActivity.class)
                .putExtra("extra_data", data.toString());
        return Robolectric.buildActivity(AlbumImageActivity.class, shortcut).setup().get();
    }

    /** The full-screen preview as a tap on the album's (last) item opens it. */
    static PhotoPreviewActivity preview(Application app, String album) throws Exception {
        AlbumPrivacyActivity screen = album(app, album);
        RecyclerView items = screen.findViewById(R.id.recycler_view);
        items.getChildAt(items.getChildCount() - 1).performClick();
        return Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The vault tab's tile with the name. */
    static View tile(MainActivity main, String name) {
        View tile = row(main.findViewById(R.id.recyclerview), R.id.ALBUM_NAME, name);
        if (tile == null) {
            throw new AssertionError("no tile " + name);
        }
        return tile;
    }

    static boolean has(MainActivity main, String name) {
        return row(main.findViewById(R.id.recyclerview), R.id.ALBUM_NAME, name) != null;
    }

    /** The list's row whose text view holds the name, or null. */
    static View row(RecyclerView list, int text, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(text);
            if (view != null && name.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the main looper with the clock moving until the condition holds, at most ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Indexes the photos on storage and hides them in the album as the hide job leaves them: the
     * file in the private folder, recorded in the vault and gone from the gallery.
     */
    static List<ImageEntity> vault(String album, int count) throws Exception {
        indexMedia(count);
        for (ImageEntity image : ImageDatabaseManager.getInstance().queryAllImages()) {
            File hidden = new File(PrivatePathUtils.getPrivatePath(RuntimeEnvironment.getApplication(), image.getPath(), image.isImage() ? 1 : 3));
            hidden.getParentFile().mkdirs();
            new File(image.getPath()).renameTo(hidden);
            ImageDatabaseManager.getInstance().deleteImage(image);
            image.setOriginalPath(image.getPath());
            image.setPath(hidden.getPath());
            image.setHideTime(System.currentTimeMillis());
            image.setTempEncryptAlbum(album);
            HideDatabaseManager.getInstance().insert(image);
        }
        return HideDatabaseManager.getInstance().queryByAlbum(album);
    }

    /** Taps the row with the text in the menu shown last. */
    static void tapMenuRow(Application app, int text) {
        tapMenuRow(app, app.getString(text));
    }

    static void tapMenuRow(Application app, String text) {
        ViewGroup rows = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().equals(text)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    /** Indexes the files on storage into the gallery's database, as the app's start does. */
    static void indexMedia(int count) throws Exception {
        ImageCursorReader.getInstance().reload();
        VaultDevice.await(() -> ImageDatabaseManager.getInstance().queryAllImages().size() == count);
    }

    /** A JPEG photo on storage whose EXIF holds the place it was taken at. */
    static File photo(String path, double latitude, double longitude, long taken) throws Exception {
        File file = VaultDevice.file(path, "", taken);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setLatLong(latitude, longitude);
        exif.saveAttributes();
        file.setLastModified(taken);
        return file;
    }
}
