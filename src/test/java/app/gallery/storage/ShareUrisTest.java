package app.gallery.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import app.VaultDevice;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The uris the share screen hands to the chosen app for gallery items: their MediaStore rows,
 * and provider uris for files MediaStore does not know (vault items: ShareScreenTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUrisTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = VaultDevice.setUp();
    }

    @Test
    public void galleryItemsAreSharedAsMediaStoreRows() throws Exception {
        File photo = VaultDevice.file("DCIM/Camera/a.jpg", "photo", 1_600_000_000_000L);
        List<Uri> uris = MediaUris.queryMediaUris(context, Collections.singletonList(entity(photo)));

        assertEquals(1, uris.size());
        assertTrue(uris.get(0).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void filesMediaStoreDoesNotKnowFallBackToProviderUris() throws Exception {
        File photo = new File(context.getCacheDir(), "b.jpg");
        Uri uri = MediaUris.queryMediaUris(context, Collections.singletonList(entity(photo))).get(0);

        assertEquals("tool.app.safe.applocker.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/b.jpg"));
    }

    private static ImageEntity entity(File file) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getPath());
        entity.setMediaType(1);
        return entity;
    }
}
