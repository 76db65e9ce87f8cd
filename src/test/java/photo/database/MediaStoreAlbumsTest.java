package photo.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.VaultDevice;
import app.gallery.album.AlbumHelper;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreAlbumsTest {

    @Test
    public void mediaStoreImagesGroupIntoAlbumsByFolderNewestFirst() throws Exception {
        Application app = VaultDevice.setUp();
        VaultDevice.file("Pictures/Trip/beach.jpg", "b", 1_600_000_000_000L);
        VaultDevice.file("Pictures/Trip/hill.jpg", "h", 1_700_000_000_000L);
        VaultDevice.file("Pictures/Trip/lake.png", "l", 1_650_000_000_000L);
        VaultDevice.file("Movies/Cats/cat.mp4", "c", 1_690_000_000_000L);
        VaultDevice.file("Pictures/Trip/notes.txt", "n", 1_690_000_000_000L);
        VaultDevice.file("Pictures/.thumbs/t.jpg", "t", 1_690_000_000_000L);

        ImageCursorReader.getInstance().reload();
        VaultDevice.await(() -> ImageDatabaseManager.getInstance().queryAllImages().size() == 4);

        List<String> albums = new ArrayList<>();
        GroupEntity trip = null;
        for (GroupEntity group : AlbumHelper.loadAlbums(app, 0)) {
            albums.add(group.getBucketName() + ":" + group.getCount());
            if ("Trip".equals(group.getBucketName())) {
                trip = group;
            }
        }
        assertEquals(List.of("Videos:1", "Cats:1", "Trip:3"), albums);
        List<String> names = new ArrayList<>();
        for (ImageEntity image : AlbumHelper.getAlbumImages(trip, 0)) {
            names.add(image.getTitle());
        }
        assertEquals(List.of("hill.jpg", "lake.png", "beach.jpg"), names);
    }
}
