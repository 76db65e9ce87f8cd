package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.passwordui.ResourceIds;
import com.prisario.lock.filter.extra.ExtraActivityLockPolicy;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.resource.ResourceManager;
import com.prisario.lock.server.ThemeFileServer;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.lock.resource.ThemeConfigLoader;
import com.prisario.lock.util.AppSettings;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsageStatsManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.dialog.BaseDialog;
import com.prisario.lock.LockScreens;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.module.service.LockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tool.app.safe.applocker.R;

/**
 * The first start, and the main screen's Apps and Themes tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The main screen on its Apps tab, listing the one installed app, Bank, with a PIN set. */
    private static MainActivity appsListingBank(Application app) throws Exception {
        LockScreens.savePin("1234");
        LockScreens.installLaunchableApp(app, "com.example.bank", "Bank");
        // As the app's start does.
        InstalledAppManager.getInstance().reload(false);
        MainActivity main = LockScreens.mainScreen(app);
        RecyclerView list = main.findViewById(R.id.app_info_rv);
        LockScreens.await(() -> list.getChildCount() == 1);
        return main;
    }

    @Test
    public void anAppIsLockedFromTheAppsListAndUnlockedAfterConfirming() throws Exception {
        RecyclerView list = appsListingBank(LockScreens.start()).findViewById(R.id.app_info_rv);
        View lockSwitch = list.getChildAt(0).findViewById(R.id.app_info_sw);

        lockSwitch.performClick();
        assertTrue(lockSwitch.isSelected());
        assertTrue(LockManager.getInstance().getLockedPackages().contains("com.example.bank"));
        assertEquals("[com.example.bank]", LockerDatabaseManager.getInstance().getAllLockedApps().toString());

        lockSwitch.performClick();
        assertTrue(lockSwitch.isSelected());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(lockSwitch.isSelected());
        assertTrue(LockerDatabaseManager.getInstance().getAllLockedApps().isEmpty());
    }

    @Test
    public void theAppsListRefreshesOnReturnToItsTabAndAfterAnInstall() throws Exception {
        Application app = LockScreens.start();
        MainActivity main = appsListingBank(app);
        RecyclerView list = main.findViewById(R.id.app_info_rv);

        main.findViewById(R.id.tab_set).performClick();
        LockScreens.installLaunchableApp(app, "com.example.chat", "Chat");
        main.findViewById(R.id.tab_apps).performClick();
        LockScreens.await(() -> list.getChildCount() == 2);

        Robolectric.buildService(LockService.class).create();
        LockScreens.installLaunchableApp(app, "com.example.game", "Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        LockScreens.await(() -> list.getChildCount() == 3);
        LockManager.getInstance().stopMonitor();
    }

    @Test
    public void theSystemAppsPageListsNoUserAppAfterTheScreenIsRecreated() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        LockScreens.installLaunchableApp(app, "com.example.bank", "Bank");
        InstalledAppManager.getInstance().reload(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("show_lock", false)).setup();
        BaseDialog.dismissAll();
        main.get().findViewById(R.id.system_bt).performClick();

        main.recreate();
        ViewPager pages = main.get().findViewById(R.id.app_info_view_pager);
        RecyclerView system = main.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pages.getId() + ":1").getView().findViewById(R.id.app_info_rv);
        LockScreens.idle(500);

        assertEquals(1, pages.getCurrentItem());
        assertEquals(0, system.getChildCount());
    }

    @Test
    public void firstStartShowsThePrivacyNoticeThenAsksForAPassword() throws Exception {
        LockScreens.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.privacy_notice_agree).performClick();
        LockScreens.idle(1500);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ALPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void missingUsageAccessIsAskedForUntilGranted() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("show_lock", false)).setup().get();
        Dialog permissions = ShadowDialog.getLatestDialog();
        permissions.findViewById(R.id.set_permission).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.intent.getAction());

        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.bank")
                .setFirstTimeStamp(System.currentTimeMillis() - 30_000).setLastTimeStamp(System.currentTimeMillis()).build());
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        LockScreens.idle(1500);
        assertFalse(permissions.isShowing());
    }

    @Test
    public void searchFindsAnAppAndLocksIt() throws Exception {
        Application app = LockScreens.start();
        LockScreens.installLaunchableApp(app, "com.example.bank", "Bank");
        LockScreens.installLaunchableApp(app, "com.example.chat", "Chat");
        InstalledAppManager.getInstance().reload(false);
        LockScreens.await(() -> InstalledAppManager.getInstance().getAppList().size() == 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("BA");
        RecyclerView results = search.findViewById(R.id.search_info_rv);
        LockScreens.idle(0);
        assertEquals(1, results.getChildCount());
        assertEquals("Bank", ((TextView) results.getChildAt(0).findViewById(R.id.app_info_name)).getText().toString());
        results.getChildAt(0).findViewById(R.id.app_info_sw).performClick();
        assertTrue(LockManager.getInstance().isInSystemList("com.example.bank"));

        ((EditText) search.findViewById(R.id.search_et)).setText("xyz");
        LockScreens.idle(0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.visible_iv).getVisibility());
    }

    @Test
    public void onlineThemesDownloadFromTheThemesTabAndTheChosenOneShowsOnTheLock() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        File storage = folder.getRoot();
        Files.write(new File(storage, "config.xml").toPath(), ("<resource>"
                + "<item name=\"0003\"><type>net</type><style>number</style></item>"
                + "<item name=\"0004\"><type>net</type><style>number</style></item></resource>").getBytes());
        for (String name : new String[]{"0003", "0004"}) {
            ResourceEntity theme = new ResourceEntity();
            theme.setName(name);
            for (String path : theme.getResourcePaths()) {
                File file = new File(storage, path.substring(path.indexOf("number/")));
                file.getParentFile().mkdirs();
                // Each theme's images have their own size, so the lock's keys tell which one shows.
                ImageIO.write(new BufferedImage(Integer.parseInt(name) * 4, 8, BufferedImage.TYPE_INT_RGB), "png", file);
            }
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(storage, "number/" + name + ".png"));
        }
        ThemeFileServer server = ThemeFileServer.start(storage);
        String loopback = System.setProperty(ExtraActivityLockPolicy.SERVER_SETTING, server.getUrl());
        try {
            Robolectric.buildService(LockService.class).create();
            LockScreens.await(() -> ThemeConfigLoader.getInstance().getNumberItems().size() == 2
                    && "0003".equals(ThemeConfigLoader.getInstance().getNumberItems().get(0).getName()));
            MainActivity main = LockScreens.mainScreen(app);
            main.findViewById(R.id.tab_theme).performClick();
            LockScreens.idle(0);
            RecyclerView pinThemes = (RecyclerView) ((ViewPager) main.findViewById(R.id.theme_vp)).getChildAt(0);
            LockScreens.await(() -> pinThemes.getChildCount() == 2);
            for (int i = 0; i < 2; i++) {
                View download = pinThemes.getChildAt(i).findViewById(R.id.theme_style_download_layout);
                assertEquals(View.VISIBLE, download.getVisibility());
                ShadowToast.reset();
                LockScreens.idle(600);
                download.performClick();
                Dialog progress = ShadowDialog.getLatestDialog();
                assertTrue(progress.isShowing());
                LockScreens.await(() -> app.getString(R.string.download_succeed).equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
                assertEquals(View.GONE, download.getVisibility());
            }

            pinThemes.getChildAt(1).performClick();
            assertEquals("0004", AppSettings.getInstance().getString("save_number_style", ""));
            LockManager.getInstance().addLockedApp(new AppItem("com.example.bank", "Bank", null));
            LockManager.getInstance().onPackageChanged("com.example.bank");
            LockScreens.idle(0);
            ImageView key = LockScreens.overlays(app).get(0).findViewById(ResourceIds.keyDigit0);
            assertEquals(16, ((BitmapDrawable) key.getDrawable()).getBitmap().getWidth());
        } finally {
            LockManager.getInstance().stopMonitor();
            System.setProperty(ExtraActivityLockPolicy.SERVER_SETTING, loopback);
            server.stop();
            new File(ResourceManager.RESOURCE_DIR + "config.xml").delete();
        }
    }

    @Test
    public void builtInThemeGetsTheBackgroundChosenInItsDialog() throws Exception {
        Application app = LockScreens.start();
        ThemeConfigLoader.getInstance().loadIfEmpty();
        LockScreens.await(() -> !ThemeConfigLoader.getInstance().getNumberItems().isEmpty());
        MainActivity main = LockScreens.mainScreen(app);
        main.findViewById(R.id.tab_theme).performClick();
        LockScreens.idle(0);
        ViewPager pages = main.findViewById(R.id.theme_vp);
        RecyclerView pinThemes = (RecyclerView) pages.getChildAt(0);
        LockScreens.await(() -> pinThemes.getChildCount() > 0);
        View edit = null;
        for (int i = 0; edit == null && i < pinThemes.getChildCount(); i++) {
            View button = pinThemes.getChildAt(i).findViewById(R.id.theme_style_edit);
            if (button.getVisibility() == View.VISIBLE) edit = button;
        }
        edit.performClick();
        RecyclerView backgrounds = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        LockScreens.idle(0);
        backgrounds.getChildAt(4).performClick();
        boolean saved = "0005".equals(AppSettings.getInstance().getString("save_number_style_background_0001", ""))
                || "0005".equals(AppSettings.getInstance().getString("save_number_style_background_0002", ""));
        assertTrue(saved);
    }
}
