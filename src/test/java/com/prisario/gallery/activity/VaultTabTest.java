package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.VaultDevice;
import app.storage2.ExternalStoragePath;
import photo.database.ImageDatabaseManager;
import app.hide.database.HideDatabaseManager;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import tool.app.safe.applocker.R;

/**
 * The vault tab of the main screen and what its tiles, menus and selection bar start: browsing,
 * a new folder, renaming an album, unhiding, deleting and the recycle bin, where deleted items are
 * restored or deleted for good.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTabTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = GalleryScreens.start();
    }

    @Test
    public void theVaultTabListsTheDefaultFolderThenTheAlbums() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        VaultDevice.file("DCIM/Camera/c.jpg", "c", 1_700_000_000_000L);
        HideDatabaseManager.getInstance().moveToAlbum(GalleryScreens.vault("Trip", 3).subList(0, 1), "");

        MainActivity main = GalleryScreens.vaultTab(app);

        TextView count = GalleryScreens.tile(main, "Default Folder").findViewById(R.id.ALBUM_COUNT);
        assertEquals(app.getString(R.string.gallery_album_count_format, 1), count.getText().toString());
        count = GalleryScreens.tile(main, "Trip").findViewById(R.id.ALBUM_COUNT);
        assertEquals(app.getString(R.string.gallery_album_count_format, 2), count.getText().toString());
    }

    @Test
    public void aNewFolderFromTheVaultMenuHoldsThePhotosPickedForIt() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.indexMedia(1);
        MainActivity main = GalleryScreens.vaultTab(app);

        main.findViewById(R.id.image_main_iv_function_pup).performClick();
        GalleryScreens.tapMenuRow(app, R.string.new_privacy_folder);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialogEditText)).setText("Family");
        name.findViewById(R.id.dialogButtonEnd).performClick();
        AddPrivacyActivity add = Robolectric.buildActivity(AddPrivacyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GalleryScreens.await(() -> add.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        add.findViewById(R.id.tv_select_all).performClick();
        add.findViewById(R.id.tv_done).performClick();
        GalleryScreens.await(add::isFinishing);

        assertEquals(1, HideDatabaseManager.getInstance().queryByAlbum("Family").size());
        assertEquals("Family", HideDatabaseManager.getInstance().queryAlbums().get(0).getBucketName());
    }

    @Test
    public void anAlbumSelectedInTheVaultTabIsRenamedFromItsMenu() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        HideDatabaseManager.getInstance().insertAlbum("Trip");
        MainActivity main = GalleryScreens.vaultTab(app);

        GalleryScreens.tile(main, "Trip").performLongClick();
        main.findViewById(R.id.select_menu).performClick();
        GalleryScreens.tapMenuRow(app, R.string.main_rename);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialogEditText)).setText("Holiday");
        name.findViewById(R.id.dialogButtonEnd).performClick();
        GalleryScreens.await(() -> HideDatabaseManager.getInstance().queryByAlbum("Holiday").size() == 1);

        assertEquals("Holiday", HideDatabaseManager.getInstance().queryAlbums().get(0).getBucketName());
        GalleryScreens.await(() -> GalleryScreens.has(main, "Holiday"));
    }

    @Test
    public void anAlbumUnhiddenFromTheVaultTabGoesBackToItsPlace() throws Exception {
        File photo = VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        MainActivity main = GalleryScreens.vaultTab(app);

        GalleryScreens.tile(main, "Trip").performLongClick();
        main.findViewById(R.id.select_unhide).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        GalleryScreens.await(() -> !GalleryScreens.has(main, "Trip"));

        assertEquals(photo.getPath(), ImageDatabaseManager.getInstance().queryAllImages().get(0).getPath());
        assertEquals("a", new String(Files.readAllBytes(photo.toPath()), "UTF-8"));
        assertFalse(new File(photo.getParent(), ".nomedia").exists());
    }

    @Test
    public void anAlbumDeletedFromTheVaultTabGoesToTheTrash() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        ImageEntity photo = GalleryScreens.vault("Trip", 1).get(0);
        ShadowStatFs.registerStats(ExternalStoragePath.path, 100_000, 100_000, 100_000);
        MainActivity main = GalleryScreens.vaultTab(app);

        GalleryScreens.tile(main, "Trip").performLongClick();
        main.findViewById(R.id.select_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirmButton).performClick();
        GalleryScreens.await(() -> !GalleryScreens.has(main, "Trip"));

        assertTrue(HideDatabaseManager.getInstance().queryVisible(false).isEmpty());
        assertTrue(new File(photo.getPath()).exists());
    }

    @Test
    public void photosDeletedFromAnAlbumAreRestoredOrDeletedForGoodInTheRecycleBin() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        GalleryScreens.vault("Trip", 2);
        ShadowStatFs.registerStats(ExternalStoragePath.path, 100_000, 100_000, 100_000);
        MainActivity main = GalleryScreens.vaultTab(app);
        main.findViewById(R.id.image_main_iv_function_pup).performClick();
        GalleryScreens.tapMenuRow(app, R.string.recycle_bin);
        assertEquals(app.getString(R.string.gallery_trash_empty_title), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        AlbumPrivacyActivity album = GalleryScreens.albumScreen(main, "Trip").get();
        album.findViewById(R.id.selectAll).performClick();
        album.findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirmButton).performClick();
        GalleryScreens.await(() -> !GalleryScreens.has(main, "Trip"));
        main.findViewById(R.id.image_main_iv_function_pup).performClick();
        GalleryScreens.tapMenuRow(app, R.string.recycle_bin);
        PhotoPreviewTrashActivity trash = Robolectric.buildActivity(PhotoPreviewTrashActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager2 pages = trash.findViewById(R.id.preview_pager);
        assertEquals(2, pages.getAdapter().getItemCount());

        trash.findViewById(R.id.preview_more).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_restore);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirmButton).performClick();
        GalleryScreens.await(() -> GalleryScreens.has(main, "Trip"));
        assertEquals(1, pages.getAdapter().getItemCount());
        TextView count = GalleryScreens.tile(main, "Trip").findViewById(R.id.ALBUM_COUNT);
        assertEquals(app.getString(R.string.gallery_album_count_format, 1), count.getText().toString());
        File deleted = new File(HideDatabaseManager.getInstance().queryTrashed().get(0).getPath());

        trash.findViewById(R.id.preview_more).performClick();
        GalleryScreens.tapMenuRow(app, R.string.gallery_delete_permanently);
        GalleryScreens.await(trash::isFinishing);
        assertFalse(deleted.exists());
        // a row left behind would be listed again once a file stands at its path
        assertTrue(deleted.createNewFile());
        assertTrue(HideDatabaseManager.getInstance().queryTrashed().isEmpty());
        assertEquals(1, HideDatabaseManager.getInstance().queryByAlbum("Trip").size());
    }
}
