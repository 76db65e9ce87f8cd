package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import app.VaultDevice;
import app.gallery.ResourceIds;
import app.storage.PathUtils;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.database.ImageDatabaseManager;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class NewFolderDialogTest {

    @Test
    public void refusesInvalidEmptyAndTakenNamesAndConfirmsANewOne() throws Exception {
        VaultDevice.setUp();
        ImageEntity image = new ImageEntity();
        image.setPath(PathUtils.getDirFile("Trips").getAbsolutePath() + "/a.jpg");
        image.setBucketId(77);
        image.setBucketName("Trips");
        image.setMediaType(1);
        ImageDatabaseManager.getInstance().insertImages(Collections.singletonList(image));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Activity activity = controller.setup().get();
        List<String> confirmed = new ArrayList<>();
        NewFolderDialog dialog = new NewFolderDialog(activity, new NewFolderDialog.FolderInputListener() {
            public void onInputReady(EditText editText) { }
            public void onPathConfirmed(Dialog d, String path) { confirmed.add(path); }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = dialog.findViewById(ResourceIds.folder_name_input);

        name.setText("a/b");
        assertEquals("", name.getText().toString());
        assertEquals(activity.getString(R.string.gallery_name_invalid_chars, "[\\\"/|:*?.<>]"), ShadowToast.getTextOfLatestToast());
        name.setText("   ");
        dialog.findViewById(ResourceIds.new_folder_confirm).performClick();
        assertEquals(activity.getString(R.string.gallery_name_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Trips");
        dialog.findViewById(ResourceIds.new_folder_confirm).performClick();
        assertEquals(activity.getString(R.string.gallery_folder_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed.isEmpty());

        name.setText("Holiday");
        dialog.findViewById(ResourceIds.new_folder_confirm).performClick();
        assertEquals(Collections.singletonList(PathUtils.getDirFile("Holiday").getAbsolutePath()), confirmed);
    }
}
