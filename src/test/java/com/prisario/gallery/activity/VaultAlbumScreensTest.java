package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.VaultDevice;
import app.album.view.PrivacyAlbumList;
import app.album.view.PrivacyImageList;
import app.gallery.storage.ObjectCache;
import app.hide.database.HideDatabaseManager;

import com.prisario.gallery.entity.ImageEntity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

/**
 * A vault album's screens: the album (B4, B13 view as), its full-screen preview (B7 rotate from
 * the menu) and the move to another vault album (B6).
 */
@RunWith(RobolectricTestRunner.class)
public class VaultAlbumScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = GalleryScreens.start();
    }

    @Test
    public void theAlbumCountsItsItemsAndItsMenuSwitchesTheView() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        GalleryScreens.vault("Trip", 2);
        Intent intent = new Intent().putExtra("album_id", 1).putExtra("album_name", "Trip");
        AlbumPrivacyActivity activity = Robolectric.buildActivity(AlbumPrivacyActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.albumCount);
        GalleryScreens.await(() -> count.getText().length() > 0);
        assertEquals(app.getString(R.string.gallery_private_album_count, 2), count.getText().toString());
        Class<?> before = presenter(activity).getClass();

        activity.findViewById(R.id.menuButton).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_display_options);
        GalleryScreens.tapMenuRow(app, before == PrivacyImageList.class ? R.string.gallery_view_list : R.string.gallery_view_grid);

        assertEquals(before == PrivacyImageList.class ? PrivacyAlbumList.class : PrivacyImageList.class, presenter(activity).getClass());
    }

    @Test
    public void aVaultPhotoTurnedFromThePreviewMenuKeepsItsTurn() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        List<ImageEntity> items = GalleryScreens.vault("Trip", 1);
        ObjectCache.put("preview_data", new ArrayList<>(items));
        Intent intent = new Intent().putExtra("preview_position", items.get(0));
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        activity.findViewById(R.id.menu).performClick();
        GalleryScreens.tapMenuRow(app, R.string.all);
        GalleryScreens.tapMenuRow(app, R.string.rotate_right);

        assertEquals(90, HideDatabaseManager.getInstance().queryByAlbum("Trip").get(0).getOrientation());
        assertTrue(activity.findViewById(R.id.copy).isShown());
    }

    @Test
    public void itemsMovedToAnotherVaultAlbumLeaveTheirOwn() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        List<ImageEntity> items = GalleryScreens.vault("Trip", 2);
        HideDatabaseManager.getInstance().moveToAlbum(items.subList(0, 1), "Family");
        ObjectCache.put("move_list", new ArrayList<>(items.subList(1, 2)));
        MoveToPrivacyAlbumActivity activity = Robolectric.buildActivity(MoveToPrivacyAlbumActivity.class).setup().get();
        RecyclerView albums = activity.findViewById(R.id.recycler_view);
        GalleryScreens.await(() -> GalleryScreens.row(albums, R.id.album_name, "Family") != null);

        GalleryScreens.row(albums, R.id.album_name, "Family").performClick();

        assertEquals(2, HideDatabaseManager.getInstance().queryByAlbum("Family").size());
        assertTrue(HideDatabaseManager.getInstance().queryByAlbum("Trip").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static Object presenter(AlbumPrivacyActivity activity) throws Exception {
        Field field = AlbumPrivacyActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        return field.get(activity);
    }
}
