package com.prisario.gallery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import app.VaultDevice;

import com.prisario.gallery.entity.ImageEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import photo.database.ImageDatabaseManager;
import tool.app.safe.applocker.R;

/** The video album, opened from its gallery shortcut. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumScreenTest {

    @Test
    public void aFavoriteVideoSelectedAloneOffersRemoveFromFavorites() throws Exception {
        Application app = GalleryScreens.start();
        VaultDevice.file("Movies/a.mp4", "a", 1_600_000_000_000L);
        VaultDevice.file("Movies/b.mp4", "b", 1_700_000_000_000L);
        GalleryScreens.indexMedia(2);
        ImageEntity newest = ImageDatabaseManager.getInstance().queryAllImages().stream()
                .filter(video -> video.getPath().endsWith("b.mp4")).findFirst().get();
        ImageDatabaseManager.getInstance().setFavorite(List.of(newest), true);

        AlbumImageActivity gallery = GalleryScreens.shortcut(app, new JSONObject().put("id", 3)
                .put("bucketName", app.getString(R.string.vault_album_videos)));
        VideoAlbumActivity videos = Robolectric.buildActivity(VideoAlbumActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        GalleryScreens.await(() -> grid.getChildCount() == 4);

        // Each video under its own date header, newest first: the favorite b.mp4 is row 1.
        grid.getChildAt(1).performLongClick();
        videos.findViewById(R.id.select_more).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_remove_favorite);
        GalleryScreens.await(() -> !ImageDatabaseManager.getInstance().queryAllImages().stream()
                .anyMatch(ImageEntity::isFavorite));
    }
}
