/*
 * A lazily created singleton MessageBus that ties event delivery to the main looper through one
 * Handler bound to Looper.getMainLooper(). Calls already on that looper go straight to
 * MessageBus.post.
 */
package gallery.holder;

import android.os.Handler;
import android.os.Looper;

import app.event.bus.MessageBus;

public class MainThreadDispatcher extends MessageBus {
    private static MainThreadDispatcher instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    public static MainThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) {
                    instance = new MainThreadDispatcher();
                }
            }
        }
        return instance;
    }

    // Calls from other threads are re-posted so delivery always happens on the main thread.
    @Override
    public void post(Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The queued lambda calls post again on the main thread, where the else branch runs,
            // so the event is delivered some time after the calling thread has moved on.
            mainHandler.post(() -> MainThreadDispatcher.getInstance().post(event));
        } else {
            super.post(event);
        }
    }
}
