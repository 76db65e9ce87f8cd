package video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.event.bus.Subscribe;
import com.app.gallery.module.video.player.engine.PlayerComponents;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.ActivityStack;
import gallery.holder.MainThreadDispatcher;
import overlay.holder.BoolHolder;
import overlay.holder.Placeholder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {

    public static class Events {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onPlaying(BoolHolder holder) {
            received.add(holder.isFlag() ? "playing" : "stopped");
        }

        @Subscribe
        public void onComplete(Placeholder holder) {
            received.add("complete");
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        ActivityStack.getInstance().init(RuntimeEnvironment.getApplication());
        // The manager is process-wide; each test starts with a new one.
        Field instance = PlaybackManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainThreadDispatcher.getInstance().register(events);
    }

    @After
    public void tearDown() {
        MainThreadDispatcher.getInstance().unregister(events);
    }

    static ImageEntity video(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        return entity;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesResumesAndStopsAtTheEndWhenPlayingOnce() {
        PlayerPreferences.getInstance().setLoopType(0);
        ImageEntity a = video("/videos/a.mp4");
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.setPlaylist(List.of(a, video("/videos/b.mp4")), a, 0);
        idleFor(10);
        assertFalse(manager.isPlaying());

        manager.togglePlay();
        idleFor(1000);
        manager.playOrPause();
        assertFalse(manager.isPlaying());
        idleFor(5000);
        manager.playOrPause();
        idleFor(2500);

        assertEquals(List.of("playing", "stopped", "playing", "stopped", "complete"), events.received);
        assertEquals(a, manager.getCurrentEntity());
        assertFalse(manager.isPlaying());
    }

    @Test
    public void repeatAllGoesOnWithTheNextEntryWrappingToTheFirst() {
        PlayerPreferences.getInstance().setLoopType(2);
        ImageEntity a = video("/videos/a.mp4");
        ImageEntity b = video("/videos/b.mp4");
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.bindListener(PlayerComponents.withSurface(null));
        manager.setPlaylist(List.of(a, b), b, 1);
        idleFor(3100);

        assertEquals(a, manager.getCurrentEntity());
        assertTrue(manager.isPlaying());
    }

    @Test
    public void aVideoThatCannotBeOpenedShowsAToastAndDoesNotPlay() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("/videos/gone.mp4"), new IOException("missing"));
        ImageEntity gone = new ImageEntity();
        gone.setPath("/videos/gone.mp4");
        PlaybackManager.getInstance().setPlaylist(List.of(gone), gone, 1);
        idleFor(10);

        assertEquals("The video gone cannot be played", ShadowToast.getTextOfLatestToast());
        assertFalse(PlaybackManager.getInstance().isPlaying());
    }
}
