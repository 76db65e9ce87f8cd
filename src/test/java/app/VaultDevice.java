package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.hide.database.HideDatabaseManager;

import com.android.providers.media.MediaProvider;
import com.util.library.ActivityStack;

import gallery.holder.MainThreadDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import photo.database.ImageDatabaseManager;
import video.player.PlaybackManager;

/**
 * A fresh device for each test: empty external storage (one folder for the whole run, since the
 * app keeps storage paths in static fields), the MediaStore stand-in registered, the app's context
 * in ActivityStack, new database singletons, player and an event bus no screen of an earlier test listens to.
 */
public final class VaultDevice {
    private static File root;

    public static Application setUp() throws Exception {
        if (root == null) {
            root = Files.createTempDirectory("vault-sdcard").toFile();
        }
        clear(root);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Application app = RuntimeEnvironment.getApplication();
        set(ActivityStack.getInstance(), ActivityStack.class, "application", null);
        ActivityStack.getInstance().init(app);
        set(null, ImageDatabaseManager.class, "instance", null);
        set(null, HideDatabaseManager.class, "hideDatabase", null);
        set(null, MainThreadDispatcher.class, "instance", null);
        set(null, PlaybackManager.class, "instance", null);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return app;
    }

    /** Writes a file under external storage with the given content and modification time. */
    public static File file(String relativePath, String content, long modified) throws Exception {
        File file = new File(root, relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        file.setLastModified(modified);
        return file;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static void clear(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                clear(file);
                file.delete();
            }
        }
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
