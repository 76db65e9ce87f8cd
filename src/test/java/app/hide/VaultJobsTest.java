package app.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.VaultDevice;
import app.core.file.entity.FileEntity;
import app.core.file.manager.FileOperationManager;
import app.core.file.manager.MediaStoreHelper;
import app.core.file.operation.DeleteOperation;
import app.core.file.operation.FileOperation;
import app.core.file.operation.FileOperationTask;
import app.core.file.operation.RelocateOperation;
import app.core.file.operation.listener.ItemOperationListener;
import app.core.file.util.PrivatePathUtils;
import app.gallery.album.AlbumHelper;
import app.hide.database.HideDatabaseManager;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import photo.database.ImageCursorReader;

/**
 * The vault's file and database steps: the file operations the hide, unhide and delete actions
 * run, with the hide database records they make.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {
    private Context context;
    private HideDatabaseManager vault;

    @Before
    public void setUp() throws Exception {
        context = VaultDevice.setUp();
        vault = HideDatabaseManager.getInstance();
    }

    @Test
    public void hidingMovesFilesIntoThePrivateFolderAndUnhidingPutsThemBack() throws Exception {
        File photo = VaultDevice.file("DCIM/Camera/a.jpg", "photo", 1_600_000_000_000L);
        List<ImageEntity> images = hide(mediaStoreImages(), "Trip");

        ImageEntity hidden = vault.queryByAlbum("Trip").get(0);
        assertFalse(photo.exists());
        assertEquals("photo", new String(Files.readAllBytes(new File(hidden.getPath()).toPath()), "UTF-8"));
        assertTrue(new File(new File(hidden.getPath()).getParent(), ".nomedia").exists());
        assertEquals(photo.getPath(), hidden.getOriginalPath());
        assertTrue(hidden.isHidden());
        assertTrue(mediaStoreImages().isEmpty());

        run(images, RelocateOperation::new, image -> image.setTargetPath(PrivatePathUtils.getRestorePath(image.getPath(), image.getOriginalPath())),
                image -> vault.deleteByPath(image.getPath()), false);
        assertTrue(photo.exists());
        assertFalse(new File(photo.getParent(), ".nomedia").exists());
        assertTrue(vault.queryVisible(false).isEmpty());
    }

    @Test
    public void unhidingOntoATakenPathKeepsBothFiles() throws Exception {
        File photo = VaultDevice.file("DCIM/Camera/a.jpg", "old", 1_600_000_000_000L);
        List<ImageEntity> images = hide(mediaStoreImages(), "");
        VaultDevice.file("DCIM/Camera/a.jpg", "new", 1_700_000_000_000L);

        run(images, RelocateOperation::new, image -> image.setTargetPath(PrivatePathUtils.getRestorePath(image.getPath(), image.getOriginalPath())),
                image -> vault.deleteByPath(image.getPath()), false);
        assertEquals("new", new String(Files.readAllBytes(photo.toPath()), "UTF-8"));
        assertEquals("old", new String(Files.readAllBytes(new File(photo.getParent(), "a (1).jpg").toPath()), "UTF-8"));
    }

    @Test
    public void deletingMovesToTheTrashOrRemovesForGood() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_600_000_000_000L);
        hide(mediaStoreImages(), "");
        ImageEntity trashed = vault.queryVisible(false).get(0);
        ImageEntity deleted = vault.queryVisible(false).get(1);

        vault.setTrashed(List.of(trashed), true);
        assertEquals(List.of(deleted), vault.queryVisible(false));
        assertTrue(new File(trashed.getPath()).exists());

        run(List.of(deleted), DeleteOperation::new, image -> { }, image -> vault.deleteByPath(image.getPath()), false);
        assertFalse(new File(deleted.getPath()).exists());
        assertTrue(vault.queryVisible(false).isEmpty());
    }

    @Test
    public void vaultItemsMoveToAnotherAlbumAndAlbumsRename() throws Exception {
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        hide(mediaStoreImages(), "Trip");
        vault.insertAlbum("Trip");

        List<ImageEntity> moved = vault.queryByAlbum("Trip").subList(0, 1);
        assertTrue(vault.moveToAlbum(moved, "Family"));
        assertEquals(List.of("Trip:1", "Family:1"), albums());

        GroupEntity trip = AlbumHelper.getAlbums().get(0);
        vault.moveToAlbum(vault.queryByAlbum("Trip"), "Holiday");
        vault.renameAlbum(trip, "Holiday");
        assertEquals(List.of("Holiday:1", "Family:1"), albums());
        assertEquals("Holiday", vault.queryAlbums().get(0).getBucketName());
    }

    private List<String> albums() {
        List<String> names = new ArrayList<>();
        for (GroupEntity group : AlbumHelper.getAlbums()) {
            names.add(group.getBucketName() + ":" + group.getCount());
        }
        return names;
    }

    private List<ImageEntity> mediaStoreImages() {
        List<ImageEntity> images = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ImageEntity image = new ImageEntity();
                ImageCursorReader.readImage(cursor, image);
                images.add(image);
            }
        }
        return images;
    }

    /** Moves the images into the private folder and records them in the hide database. */
    private List<ImageEntity> hide(List<ImageEntity> images, String album) throws Exception {
        return run(images, RelocateOperation::new, image -> image.setTargetPath(PrivatePathUtils.getPrivatePath(context, image.getPath(), 1)),
                image -> {
                    image.setOriginalPath(image.getPath());
                    image.setHideTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    image.setTempEncryptAlbum(album);
                    vault.insert(image);
                    MediaStoreHelper.getInstance().delete(image.getOriginalPath());
                }, true);
    }

    private List<ImageEntity> run(List<ImageEntity> images, Function<ImageEntity, FileOperation<ImageEntity>> operation,
                                  Consumer<ImageEntity> start, Consumer<ImageEntity> done, boolean isPrivate) throws Exception {
        List<FileOperation<? extends FileEntity>> operations = new ArrayList<>();
        for (ImageEntity image : images) {
            operations.add(operation.apply(image));
        }
        FileOperationTask task = new FileOperationTask(context, operations);
        task.setPrivate(isPrivate);
        task.setItemListener(new ItemOperationListener() {
            @Override
            public void onItemStart(Context context, FileOperation<? extends FileEntity> item) {
                start.accept((ImageEntity) item.getEntity());
            }

            @Override
            public void onItemComplete(Context context, FileOperation<? extends FileEntity> item, boolean success) {
                if (success) {
                    done.accept((ImageEntity) item.getEntity());
                }
            }
        });
        int[] result = {-1};
        task.setCompleteListener((list, count) -> result[0] = count);
        FileOperationManager.getInstance().submit(task);
        VaultDevice.await(() -> result[0] >= 0);
        assertEquals(images.size(), result[0]);
        return images;
    }
}
