/*
 * Process-wide playback controller that keeps a playlist and a current index in front of a
 * PlayerEngine. It registers as the engine's listener and forwards each engine event to
 * MainThreadDispatcher inside a holder type. User commands such as next, previous, toggle and seek
 * become engine calls, and an EmptyHolder is dispatched after playlist changes. On completion, the
 * loop type from PlayerPreferences decides whether to replay, advance or do nothing.
 */
package video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.gallery.ResourceIds2;
import gallery.holder.MainThreadDispatcher;
import com.app.gallery.module.video.player.engine.PlayerComponent;
import com.app.gallery.module.video.player.engine.PlayerComponents;
import com.app.gallery.module.video.player.engine.PlayerEngine;
import com.app.gallery.module.video.player.engine.PlayerError;
import com.app.gallery.module.video.player.engine.PlayerListener;
import overlay.floating.FloatingVideoWindow;
import overlay.holder.BoolHolder;
import overlay.holder.ComponentHolder;
import overlay.holder.EmptyHolder;
import overlay.holder.FlagWrapper;
import overlay.holder.FloatHolder;
import overlay.holder.IntHolder;
import overlay.holder.IntWrapper;
import overlay.holder.Placeholder;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.ActivityStack;
import com.util.library.FileUtils;
import com.util.library.ThreadUtils;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaybackManager implements PlayerListener {
    @SuppressLint("StaticFieldLeak")
    private static PlaybackManager instance;
    private final PlayerEngine engine;
    private final List<ImageEntity> entities;
    private final Context context;
    private int index;
    private FloatingVideoWindow progressController;
    /**
     * Resumes or starts the current entity when run; stop removes any pending post of it from
     * ThreadUtils before pausing.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            togglePlay();
        }
    };

    private PlaybackManager() {
        engine = new PlayerEngine();
        entities = new ArrayList<>();
        engine.setListener(this);
        context = ActivityStack.getInstance().getApplication();
    }

    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    /**
     * The engine gets the component first, then observers are notified on the main thread with the
     * same component.
     */
    public void bindListener(PlayerComponent component) {
        engine.setComponent(component);
        MainThreadDispatcher.getInstance().dispatch(ComponentHolder.wrap(component));
    }

    public void setBrightness(float speed) {
        engine.setBrightness(speed);
        MainThreadDispatcher.getInstance().dispatch(FloatHolder.wrap(speed));
    }

    /**
     * The window is created once and reused; releaseProgress only hides it, so later calls show
     * the same instance.
     */
    public void restartControl() {
        if (progressController == null) {
            progressController = new FloatingVideoWindow();
        }
        progressController.show();
    }

    public void stopPlayback() {
        engine.stop(false, new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    public void setPlaylist(List<ImageEntity> list, ImageEntity entity, int mode) {
        entities.clear();
        // The list is copied before the thread check, so the playlist is replaced on the caller's
        // thread even when playback is deferred.
        entities.addAll(list);
        // indexOf gives -1 when entity is absent; getCurrentEntity then resets the index to 0.
        index = list.indexOf(entity);
        if (isMainThread()) {
            // With a non-empty list and a current component of type 4, a component with a null
            // surface is bound before playing.
            if (!list.isEmpty() && getInstance().getState().getType() == 4) {
                bindListener(PlayerComponents.withSurface(null));
            }
            engine.play(getCurrentEntity(), mode);
            notifyChanged();
        } else {
            // Off the main thread the whole call is re-posted through ThreadUtils, which repeats
            // the copy and the thread check when it runs.
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    setPlaylist(list, entity, mode);
                }
            });
        }

    }

    @Override
    public void onError(PlayerError error) {
        ImageEntity entity = getCurrentEntity();
        ToastUtils.showShort(context, context.getString(ResourceIds2.video_file_not_exists, FileUtils.getFileNameWithoutExtension(entity.getPath())));
        // The toast always shows first. For type-1 errors, codes -19 and -38 return without a
        // reset, and Integer.MIN_VALUE also marks the engine stopped; every other error resets the
        // engine.
        if (error.getType() == 1) {
            if (error.getCode() != -19 && error.getCode() != -38) {
                if (error.getCode() == Integer.MIN_VALUE) {
                    engine.stopped = true;
                }
            } else {
                return;
            }
        }
        engine.reset();
    }

    @Override
    public void onBoolChanged(boolean playing) {
        MainThreadDispatcher.getInstance().dispatch(BoolHolder.wrap(playing));
    }

    @Override
    public void onIntChanged(IntHolder intHolder) {
        MainThreadDispatcher.getInstance().dispatch(intHolder);
    }

    @Override
    public void onWrapperChanged(IntWrapper intWrapper) {
        MainThreadDispatcher.getInstance().dispatch(intWrapper);
    }

    @Override
    public void onCompletion() {
        // Loop type 0 replays the current entity from 0 with mode 0. Other types act only when the
        // state's type is not 0: type 2 advances with wrap-around (index 2 of 3 becomes 0), and
        // any other value replays the current entity with mode 1.
        int loopType = PlayerPreferences.getInstance().getLoopType();
        if (loopType == 0) {
            engine.play(getCurrentEntity(), 0);
            engine.seekTo(0);
            MainThreadDispatcher.getInstance().dispatch(new Placeholder());
        } else if (getState().getType() != 0) {
            if (loopType == 2) {
                index++;
                if (index >= entities.size()) {
                    index = 0;
                }
            }
            engine.play(getCurrentEntity(), 1);
        }
    }

    @Override
    public void onFlagChanged(boolean preparing) {
        MainThreadDispatcher.getInstance().dispatch(FlagWrapper.wrap(preparing));
    }


    public void releaseProgress() {
        FloatingVideoWindow progressControl = progressController;
        if (progressControl != null) {
            progressControl.hide();
        }
    }

    /**
     * Returns the engine's position, not the index field.
     */
    public int getCurrentIndex() {
        return engine.getPosition();
    }

    public ImageEntity getCurrentEntity() {
        // An empty playlist yields a fresh entity with an empty path, which togglePlay treats as a
        // missing file.
        if (entities == null || entities.size() == 0) {
            ImageEntity entity = new ImageEntity();
            entity.setPath("");
            return entity;
        } else {
            // Out-of-range values, including -1 from setPlaylist or from previous on an empty
            // list, are reset to 0 and stored.
            if (index < 0 || index >= entities.size()) {
                index = 0;
            }
            return entities.get(index);
        }
    }

    public PlayerComponent getState() {
        PlayerComponent component = engine.getComponent();
        return component == null ? PlayerComponents.defaultComponent() : component;
    }


    public boolean isStopped() {
        return engine.stopped;
    }

    public int getCount() {
        return entities.size();
    }


    public float getSpeed() {
        float speed = engine.getSpeed();
        return speed < 0 ? 1 : speed;
    }

    public int getProgress() {
        return engine.getProgress();
    }

    public int getDuration() {
        return engine.getDuration();
    }

    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public boolean isPreparing() {
        return engine.isPreparing();
    }

    public void next() {
        // Wraps past the end: index 4 of 5 becomes 0.
        index = index + 1;
        if (index >= entities.size()) {
            index = 0;
        }
        engine.play(getCurrentEntity(), 1);
        notifyChanged();
    }

    public void notifyChanged() {
        MainThreadDispatcher.getInstance().dispatch(new EmptyHolder());
    }

    public void stop() {
        ThreadUtils.getInstance().remove(hideRunnable);
        engine.pause();
    }

    public void togglePlay() {
        ImageEntity entity = getCurrentEntity();
        if (TextUtils.isEmpty(entity.getPath())) {
            ToastUtils.showShort(context, ResourceIds2.video_file_not_exists);
        } else if (engine.isLoaded() && entity.equals(engine.getEntity())) {
            engine.resume();
        } else {
            engine.play(entity, 1);
        }
    }

    public void playOrPause() {
        if (isPlaying()) {
            stop();
        } else {
            togglePlay();
        }
    }

    public void previous() {
        index = index - 1;
        if (index < 0) {
            // Wraps below 0 to the last entity; on an empty list this gives -1, which
            // getCurrentEntity resets to 0.
            index = entities.size() - 1;
        }
        engine.play(getCurrentEntity(), 1);
        notifyChanged();
    }

    public void seekTo(int ms) {
        engine.seekTo(ms);
    }
}
