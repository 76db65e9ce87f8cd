package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import app.VaultDevice;
import app.album.view.PrivacyAlbumList;
import app.album.view.PrivacyImageList;
import app.hide.database.HideDatabaseManager;
import app.storage2.ExternalStoragePath;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.LockScreens;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.MainActivity;
import com.util.library.ActivityStack;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import photo.database.ImageDatabaseManager;
import video.player.PlaybackManager;

import tool.app.safe.applocker.R;

/**
 * A vault album's screens: the album as its vault tile opens it (view as, delete for good,
 * camera), its full-screen preview (rotate and rename from the menu, play a video), the move of a
 * vault tab selection to another vault album and the relock on coming back to the album, set from
 * its menu's security settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultAlbumScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = GalleryScreens.start();
    }

    @Test
    public void theAlbumCountsItsItemsAndItsMenuSwitchesTheViewAndSortsBySize() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "aaa", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        VaultDevice.file("DCIM/Camera/c.jpg", "cc", 1_650_000_000_000L);
        GalleryScreens.vault("Trip", 3);
        AlbumPrivacyActivity activity = GalleryScreens.album(app, "Trip");
        TextView count = activity.findViewById(R.id.albumCount);
        assertEquals(app.getString(R.string.gallery_item_count_format, 3), count.getText().toString());

        activity.findViewById(R.id.menuButton).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_display_options);
        GalleryScreens.tapMenuRow(app, R.string.gallery_view_grid);
        assertEquals(PrivacyImageList.class, presenter(activity).getClass());

        activity.findViewById(R.id.menuButton).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_sort_options);
        GalleryScreens.tapMenuRow(app, R.string.size);
        PrivacyImageList grid = (PrivacyImageList) presenter(activity);
        GalleryScreens.await(() -> names(grid.getSelectedImages()).equals(List.of("b.jpg", "c.jpg", "a.jpg")));
    }

    private static List<String> names(List<ImageEntity> images) {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : images) {
            names.add(new File(image.getOriginalPath()).getName());
        }
        return names;
    }

    @Test
    public void aVaultPhotoTurnedFromThePreviewMenuKeepsItsTurn() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        PhotoPreviewActivity activity = GalleryScreens.preview(app, "Trip");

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
        MainActivity main = GalleryScreens.vaultTab(app);
        GalleryScreens.tile(main, "Trip").performLongClick();
        main.findViewById(R.id.select_menu).performClick();
        GalleryScreens.tapMenuRow(app, R.string.move_to);
        MoveToPrivacyAlbumActivity activity = Robolectric.buildActivity(MoveToPrivacyAlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView albums = activity.findViewById(R.id.recycler_view);
        GalleryScreens.await(() -> GalleryScreens.row(albums, R.id.album_name, "Family") != null);

        GalleryScreens.row(albums, R.id.album_name, "Family").performClick();

        assertEquals(2, HideDatabaseManager.getInstance().queryByAlbum("Family").size());
        assertTrue(HideDatabaseManager.getInstance().queryByAlbum("Trip").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void photosDeletedInAnAlbumWithLittleFreeSpaceAreGoneForGood() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        File photo = new File(GalleryScreens.vault("Trip", 1).get(0).getPath());
        ShadowStatFs.registerStats(ExternalStoragePath.path, 1000, 10, 10);
        AlbumPrivacyActivity album = GalleryScreens.album(app, "Trip");

        album.findViewById(R.id.selectAll).performClick();
        album.findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirmButton).performClick();
        GalleryScreens.await(album::isFinishing);

        assertFalse(photo.exists());
    }

    @Test
    public void aPhotoTakenFromAVaultAlbumIsIndexedInTheGallery() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AlbumPrivacyActivity album = GalleryScreens.album(app, "Trip");

        album.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
        File shot = VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.intent.getAction());
        GalleryScreens.await(() -> !ImageDatabaseManager.getInstance().queryAllImages().isEmpty());
        assertEquals(shot.getPath(), ImageDatabaseManager.getInstance().queryAllImages().get(0).getPath());
    }

    @Test
    public void aVaultVideoTappedInItsAlbumPlaysFullScreen() throws Exception {
        VaultDevice.file("Movies/clip.mp4", "clip", 1_600_000_000_000L);
        ImageEntity clip = GalleryScreens.vault("Trip", 1).get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PhotoPreviewActivity preview = GalleryScreens.preview(app, "Trip");

        preview.findViewById(R.id.preview_play).performClick();
        Intent play = shadowOf(preview).getNextStartedActivity();
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        GalleryScreens.await(() -> PlaybackManager.getInstance().isPlaying());

        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), PlaybackManager.getInstance().getCurrentEntity().getPath());
    }

    @Test
    public void aVaultPhotoEditedFromThePreviewGoesToTheEditorAsAContentUri() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        PhotoPreviewActivity preview = GalleryScreens.preview(app, "Trip");

        preview.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content", edit.getData().getScheme());
    }

    @Test
    public void aVaultPhotoRenamedFromThePreviewMenuStaysInItsAlbum() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        PhotoPreviewActivity preview = GalleryScreens.preview(app, "Trip");

        preview.findViewById(R.id.menu).performClick();
        GalleryScreens.tapMenuRow(app, R.string.rename);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialogEditText)).setText("beach");
        name.findViewById(R.id.dialogButtonEnd).performClick();
        GalleryScreens.await(() -> app.getString(R.string.vault_rename_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("beach", new File(HideDatabaseManager.getInstance().queryByAlbum("Trip").get(0).getPath()).getName());
    }

    @Test
    public void withTheFolderLockOnTheAlbumLeftForAnotherAppComesBackBehindThePin() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        LockScreens.savePin("1234");
        ActivityController<AlbumPrivacyActivity> album = GalleryScreens.albumScreen(app, "Trip");
        album.get().findViewById(R.id.menuButton).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_security_settings);
        ActivityController<SecuritySettingActivity> settings = Robolectric.buildActivity(SecuritySettingActivity.class,
                shadowOf(album.get()).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.lock_when_leave_folder_cb).performClick();
        settings.get().findViewById(R.id.back).performClick();
        settings.pause().stop().destroy();

        album.pause().stop();
        LockScreens.idle(1000);
        album.restart().start().resume();
        Intent raised = shadowOf(album.get()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), raised.getComponent().getClassName());
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class, raised).setup();
        album.pause().stop();
        LockScreens.idle(1000);
        LockScreens.type(lock.get().getWindow().getDecorView(), "1234");
        assertTrue(lock.get().isFinishing());
        album.restart().start().resume();
        lock.pause().stop().destroy();

        assertNull(shadowOf(album.get()).getNextStartedActivity());
        assertSame(album.get(), ActivityStack.getInstance().getTopActivity());
    }

    @Test
    public void feedbackFromTheAlbumMenuWithNoMailAppLeavesTheAlbumOpen() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        AlbumPrivacyActivity album = GalleryScreens.album(app, "Trip");
        shadowOf(app).checkActivities(true);

        album.findViewById(R.id.menuButton).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_feedback);

        assertFalse(album.isFinishing());
        assertSame(album, ActivityStack.getInstance().getTopActivity());
    }

    private static Object presenter(AlbumPrivacyActivity activity) throws Exception {
        Field field = AlbumPrivacyActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        return field.get(activity);
    }
}
