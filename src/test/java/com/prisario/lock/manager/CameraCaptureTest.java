package com.prisario.lock.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.prisario.lock.LockTestSupport;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.model.AccessEntity;
import com.prisario.lock.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    @Test
    public void intruderPhotoIsStoredListedAndDeleted() throws Exception {
        LockTestSupport.bind(LockerDatabaseManager.class);
        LockTestSupport.installApp("com.example.bank", "Bank");
        int unseen = AppSettings.getInstance().getInt("anonymous_access_new_count", 0);

        CameraCapture capture = new CameraCapture(RuntimeEnvironment.getApplication(),
                new SurfaceView(RuntimeEnvironment.getApplication()));
        // The front camera (Robolectric's) takes the picture and hands it to onPictureTaken.
        capture.takePicture("com.example.bank");

        LockTestSupport.await(() -> !LockerDatabaseManager.getInstance().getAllAnonymousAccess().isEmpty());
        List<AccessEntity> rows = LockerDatabaseManager.getInstance().getAllAnonymousAccess();
        assertEquals(1, rows.size());
        AccessEntity row = rows.get(0);
        assertEquals("com.example.bank", row.getPackageName());
        assertEquals("Bank", row.getLabel());
        assertTrue(new File(row.getImagePath()).isFile());
        assertTrue(new File(row.getIcon()).isFile());
        LockTestSupport.await(() -> AppSettings.getInstance().getInt("anonymous_access_new_count", 0) == unseen + 1);
        assertEquals(row.getImagePath(), AppSettings.getInstance().getString("anonymous_access_new_file", ""));

        LockerDatabaseManager.getInstance().deleteAnonymousAccess(row);
        assertTrue(LockerDatabaseManager.getInstance().getAllAnonymousAccess().isEmpty());
    }
}
