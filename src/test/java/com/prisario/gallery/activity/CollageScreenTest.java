package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.database.ImageDatabaseManager;

import tool.app.safe.applocker.R;

/**
 * The preview's collage button offers a collage and a stitch of the shown photo; each is saved
 * as a new JPEG (a square grid cell, or the photo at the stitch's width), indexed in MediaStore and
 * the image table, and opened in the preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageScreenTest {

    @Test
    public void aCollageAndAStitchOfAVaultPhotoAreSavedIndexedAndShown() throws Exception {
        Application app = GalleryScreens.start();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GalleryScreens.vault("Trip", 1);
        PhotoPreviewActivity preview = GalleryScreens.preview(app, "Trip");

        String collage = make(preview, R.id.choiceLeftButton);
        // past the preview's guard against rapid taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String stitch = make(preview, R.id.choiceRightButton);

        assertSaved(app, collage, 720, 720);
        assertSaved(app, stitch, 720, 540);
    }

    /** Taps the preview's collage button and the choice, and returns the path the new preview shows. */
    private static String make(PhotoPreviewActivity preview, int choice) throws Exception {
        preview.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        GalleryScreens.await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent shown = shadowOf(preview).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), shown.getComponent().getClassName());
        return ((ImageEntity) shown.getParcelableExtra("preview_position")).getPath();
    }

    /** The file is a JPEG of the size (the stitch's height within a pixel), in MediaStore and the image table. */
    private static void assertSaved(Application app, String path, int width, int height) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(width, bounds.outWidth);
        assertEquals(height, bounds.outHeight, 1);
        try (Cursor row = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.WIDTH}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(width, row.getInt(0));
        }
        assertNotNull(ImageDatabaseManager.getInstance().findImageByPath(path));
    }
}
