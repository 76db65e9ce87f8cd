package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.VaultDevice;

import com.prisario.lock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.app.safe.applocker.R;

/**
 * Sharing a vault tab selection opens the share screen, which lists the apps that take it
 * and sends the vault photo to the one tapped, through the app's file provider with read access
 * granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    @Test
    public void aVaultPhotoGoesToTheTappedAppWithReadAccess() throws Exception {
        Application app = GalleryScreens.start();
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
        VaultDevice.file("DCIM/Camera/a.jpg", "a", 1_600_000_000_000L);
        GalleryScreens.vault("Trip", 1);
        MainActivity main = GalleryScreens.vaultTab(app);
        GalleryScreens.tile(main, "Trip").performLongClick();
        main.findViewById(R.id.select_menu).performClick();
        GalleryScreens.tapMenuRow(app, R.string.main_share);

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView apps = activity.findViewById(R.id.share_app_list_primary);
        GalleryScreens.await(() -> apps.getChildCount() == 1);
        assertEquals(app.getString(R.string.gallery_selected_count, 1),
                ((TextView) activity.findViewById(R.id.share_selected_count)).getText().toString());
        apps.getChildAt(0).performClick();
        GalleryScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("tool.app.safe.applocker.fileprovider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
