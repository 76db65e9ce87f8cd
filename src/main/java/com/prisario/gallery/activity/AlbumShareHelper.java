package com.prisario.gallery.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import app.core.file.manager.MediaStoreHelper;
import app.executor.BackgroundExecutor;
import app.gallery.album.AlbumHelper;
import app.image.loader.ImageLoaders;
import app.storage.PathUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import gallery.holder.ImageEntityHolder;
import gallery.holder.MainThreadDispatcher;
import photo.database.ImageCursorReader;
import photo.database.ImageDatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes one picture from a list of images, off the main thread: a collage puts them in a grid, a
 * stitch joins them top to bottom at one width. The picture is saved as a new JPEG in the
 * Collages folder, indexed in the image table and MediaStore, and opened in the preview.
 */
public class AlbumShareHelper {
    /** Width of the made picture, the width the image loader caps its decodes at. */
    private static final int WIDTH = 720;

    public static void startCollage(BaseActivity activity, List<ImageEntity> entities) {
        // As near square as the count allows: 2 to 4 images take 2 columns, 5 to 9 take 3.
        int columns = (int) Math.ceil(Math.sqrt(entities.size()));
        int rows = (entities.size() + columns - 1) / columns;
        int cell = WIDTH / columns;
        BackgroundExecutor.get().execute(() -> {
            Bitmap picture = Bitmap.createBitmap(cell * columns, cell * rows, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(Color.WHITE);
            for (int i = 0; i < entities.size(); i++) {
                Bitmap bitmap = ImageLoaders.loadBitmap(activity, entities.get(i));
                if (bitmap != null) {
                    // The middle square of each image fills its cell.
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    int left = (bitmap.getWidth() - side) / 2;
                    int top = (bitmap.getHeight() - side) / 2;
                    int x = i % columns * cell;
                    int y = i / columns * cell;
                    canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(x, y, x + cell, y + cell), null);
                }
            }
            save(activity, picture);
        });
    }

    public static void startStitch(BaseActivity activity, List<ImageEntity> entities) {
        BackgroundExecutor.get().execute(() -> {
            // Each image is scaled to the width as it loads, keeping its proportions.
            List<Bitmap> bitmaps = new ArrayList<>();
            int height = 0;
            for (ImageEntity entity : entities) {
                Bitmap bitmap = ImageLoaders.loadBitmap(activity, entity);
                if (bitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, WIDTH, Math.max(1, bitmap.getHeight() * WIDTH / bitmap.getWidth()), true);
                    bitmaps.add(bitmap);
                    height += bitmap.getHeight();
                }
            }
            if (bitmaps.isEmpty()) {
                return;
            }
            Bitmap picture = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            int y = 0;
            for (Bitmap bitmap : bitmaps) {
                canvas.drawBitmap(bitmap, 0, y, null);
                y += bitmap.getHeight();
            }
            save(activity, picture);
        });
    }

    /** Saves the picture as the copy to an album saves its items, then opens it in the preview. */
    private static void save(BaseActivity activity, Bitmap picture) {
        File file = new File(AlbumHelper.collagesPath, "IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ImageEntity image = new ImageEntity();
        image.setPath(file.getPath());
        image.setSize(file.length());
        image.setMediaType(1);
        image.setWidth(picture.getWidth());
        image.setHeight(picture.getHeight());
        image.setBucketId(PathUtils.getBucketId(AlbumHelper.collagesPath));
        image.setBucketName(file.getParentFile().getName());
        image.setDateTaken(file.lastModified());
        image.setLastModify(file.lastModified());
        ImageDatabaseManager.getInstance().insertImage(image);
        MediaStoreHelper.getInstance().insert(file.getPath(), ImageCursorReader.toContentValues(image));
        MainThreadDispatcher.getInstance().post(ImageEntityHolder.create(5));
        activity.runOnUiThread(() -> PhotoPreviewActivity.startFromGroup(activity, Collections.singletonList(image), 0, null));
    }
}
