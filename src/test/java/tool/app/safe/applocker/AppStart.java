package tool.app.safe.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.WelcomeActivity;
import com.prisario.lock.filter.extra.ExtraActivityLockPolicy;
import com.prisario.lock.module.service.LockService;
import com.prisario.lock.server.ThemeFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a device would, under Robolectric (its host here): the device's MediaStore and
 * a loopback theme storage are in place, the launcher opens the app, the first start is walked
 * through (privacy notice, first PIN) and each tab of the main screen is shown. Every screen is
 * written as a PNG to target/app-start. Run with {@code mvn -B -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File out = new File("target/app-start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File storage = new File("target/app-start/theme-storage");
        storage.mkdirs();
        ThemeFileServer server = ThemeFileServer.start(storage);
        System.setProperty(ExtraActivityLockPolicy.SERVER_SETTING, server.getUrl());
        out.mkdirs();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo entry = app.getPackageManager().resolveActivity(launcher, 0);
            Intent open = new Intent(launcher).setClassName(app, entry.activityInfo.targetActivity);
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, open).setup().get();
            shot(welcome, "1-welcome-privacy-notice");

            welcome.findViewById(R.id.privacy_notice_agree).performClick();
            idle(1500);
            Activity password = Robolectric.buildActivity(ALPasswordActivity.class,
                    shadowOf(welcome).getNextStartedActivity()).setup().get();
            shot(password, "2-first-password");
            View root = password.getWindow().getDecorView();
            root.findViewById(com.android.passwordui.ResourceIds.c).performClick();
            type(root, "1234");
            idle(1000);
            type(root, "1234");
            idle(500);

            Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(password).getNextStartedActivity()).setup().get();
            idle(1500);
            shot(main, "3-main-apps");
            int[] tabs = {R.id.tab_vaults, R.id.tab_theme, R.id.tab_set};
            String[] names = {"4-main-vault", "5-main-themes", "6-main-settings"};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                idle(1000);
                shot(main, names[i]);
            }
        } finally {
            server.stop();
        }
    }

    private static void type(View root, String digits) {
        int[] keys = {com.android.passwordui.ResourceIds.keyBackground0, com.android.passwordui.ResourceIds.keyBackground1,
                com.android.passwordui.ResourceIds.keyBackground2, com.android.passwordui.ResourceIds.keyBackground3,
                com.android.passwordui.ResourceIds.keyBackground4, com.android.passwordui.ResourceIds.keyBackground5,
                com.android.passwordui.ResourceIds.keyBackground6, com.android.passwordui.ResourceIds.keyBackground7,
                com.android.passwordui.ResourceIds.keyBackground8, com.android.passwordui.ResourceIds.keyBackground9};
        for (char digit : digits.toCharArray()) {
            root.findViewById(keys[digit - '0']).performClick();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("app start: " + activity.getClass().getSimpleName() + " -> target/app-start/" + name + ".png");
    }
}
