package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager2.widget.ViewPager2;

import app.VaultDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import tool.app.safe.applocker.R;

/**
 * Another app's "view image" opens the preview, which pages through the image's whole album
 * and starts on that image.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenImageScreenTest {

    @Test
    public void aViewedImageOpensAmongItsAlbum() throws Exception {
        Application app = GalleryScreens.start();
        File a = VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        GalleryScreens.indexMedia(2);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "image/jpeg");
        assertEquals(PhotoPreviewIntentActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        PhotoPreviewIntentActivity activity = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, view).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.preview_pager);
        GalleryScreens.await(() -> pager.getAdapter() != null);

        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem()); // newest first
        assertTrue(activity.findViewById(R.id.preview_top_bar).isShown());
    }
}
