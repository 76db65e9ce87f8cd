package overlay.floating;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import app.event.bus.Subscribe;
import com.app.gallery.module.video.player.engine.PlayerComponents;
import gallery.holder.MainThreadDispatcher;
import overlay.holder.BoolHolder;
import overlay.holder.ComponentHolder;
import tool.app.safe.applocker.R;
import video.player.PlaybackManager;

/**
 * Content of the floating player window: the video, a play mark shown while paused and a corner
 * handle to resize the window. A tap plays or pauses; the window closes itself once the player is
 * bound to another display.
 */
public class FloatingVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public FloatingVideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_float_video, this);
        ((TextureView) findViewById(R.id.float_texture)).setSurfaceTextureListener(this);
    }

    public void setGestureDetector(DragTouchListener listener) {
        setOnTouchListener(listener);
        findViewById(R.id.float_resize).setOnTouchListener(listener);
    }

    public void handleClick() {
        PlaybackManager.getInstance().playOrPause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MainThreadDispatcher.getInstance().register(this);
        onMediaPlayStateChanged(BoolHolder.wrap(PlaybackManager.getInstance().isPlaying()));
    }

    @Override
    protected void onDetachedFromWindow() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onMediaDisplayChanged(ComponentHolder holder) {
        if (holder.getComponent().getType() != 2) {
            PlaybackManager.getInstance().releaseProgress();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(BoolHolder holder) {
        findViewById(R.id.float_play).setVisibility(holder.isFlag() ? GONE : VISIBLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PlaybackManager.getInstance().bindListener(PlayerComponents.floatingShown(new Surface(surface)));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
