package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;


import app.VaultDevice;
import app.hide.database.HideDatabaseManager;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import tool.app.safe.applocker.R;

/**
 * The vault tab's add button opens the add screen, which lists the gallery's photos; select-all counts them in the title, and done moves
 * them into the vault (a private folder the media scanner skips) and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HideScreenTest {

    @Test
    public void selectedPhotosMoveIntoTheVault() throws Exception {
        Application app = GalleryScreens.start();
        File a = VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        File b = VaultDevice.file("DCIM/Camera/b.jpg", "b", 1_700_000_000_000L);
        GalleryScreens.indexMedia(2);
        AddPrivacyActivity activity = addScreen(app);

        activity.findViewById(R.id.tv_select_all).performClick();
        assertEquals(app.getString(R.string.gallery_selected_count, 2),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.tv_done).performClick();
        GalleryScreens.await(activity::isFinishing);

        Set<String> originals = new HashSet<>();
        for (ImageEntity image : HideDatabaseManager.getInstance().queryVisible(true)) {
            originals.add(image.getOriginalPath());
        }
        assertEquals(Set.of(a.getPath(), b.getPath()), originals);
        assertFalse(a.exists());
        File hidden = new File(HideDatabaseManager.getInstance().queryVisible(true).get(0).getPath());
        assertTrue(hidden.exists());
        assertTrue(new File(hidden.getParent(), ".nomedia").exists());
    }

    @Test
    public void aHiddenPhotoKeepsItsExactPosition() throws Exception {
        Application app = GalleryScreens.start();
        GalleryScreens.photo("DCIM/Camera/a.jpg", 48.8566, 2.3522, 1_600_000_000_000L);
        GalleryScreens.indexMedia(1);
        AddPrivacyActivity activity = addScreen(app);
        activity.findViewById(R.id.tv_select_all).performClick();
        activity.findViewById(R.id.tv_done).performClick();
        GalleryScreens.await(activity::isFinishing);

        ImageEntity hidden = HideDatabaseManager.getInstance().queryVisible(true).get(0);
        assertEquals(48.8566, hidden.getLatitude(), 1e-6);
        assertEquals(2.3522, hidden.getLongitude(), 1e-6);
    }

    /** The add screen as the vault tab's add button opens it, once it has loaded the gallery. */
    private static AddPrivacyActivity addScreen(Application app) throws Exception {
        MainActivity main = GalleryScreens.vaultTab(app);
        main.findViewById(R.id.add_privacy_view).performClick();
        AddPrivacyActivity activity = Robolectric.buildActivity(AddPrivacyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GalleryScreens.await(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return activity;
    }
}
