package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testing.AppStack;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = AppStack.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppUpdateManagerFactory.setOffer(null);
    }

    @Test
    public void theSettingsCheckReportsNoUpdateFromTheStore() {
        UpdateResult[] result = {null};
        UpdateManager.getInstance().checkUpdateForSettings(activity, r -> result[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result[0].hasUpdate());
    }

    @Test
    public void theManualCheckShowsProgressThenSaysThereIsNoUpdate() {
        UpdateManager.getInstance().checkUpdateWithProgress(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.app_update_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadedUpdateOfferedAfterTwoMonthsShowsTheInstallPrompt() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.0";
        info.lastUpdateTime = System.currentTimeMillis() - 90L * 24 * 3600 * 1000;
        AppUpdateManagerFactory.setOffer(new AppUpdateInfo(2, UpdateAvailability.UPDATE_AVAILABLE,
                InstallStatus.DOWNLOADED, 1000, AppUpdateType.FLEXIBLE));

        UpdateManager.getInstance().checkUpdateInMainActivity(activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.app_update_title),
                ((TextView) prompt.findViewById(R.id.app_update_title)).getText().toString());
        prompt.findViewById(R.id.app_update_install).performClick();
        assertFalse(prompt.isShowing());
    }
}
