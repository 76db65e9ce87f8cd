/*
 * Loads video frames off the main thread and hands them to a callback on the main thread. load
 * submits a FrameTask to a single-thread TaskExecutor, the task decodes through the shared
 * VideoFrameParser, and deliver moves the result to the main looper. The released flag is checked
 * at submission, before decoding and again at delivery, so after release nothing new is queued and
 * no callback fires.
 */
package frame.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import frame.parser.VideoFrameParser;
import com.prisario.gallery.entity.ImageEntity;

public class FrameLoader {
    private final TaskExecutor executor = new TaskExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoFrameParser parser = new VideoFrameParser();
    private FrameCallback callback;
    private boolean released;

    private void deliver(final int index, final ImageEntity entity, final Bitmap bitmap) {
        // On the main thread the callback runs directly; otherwise the same call is posted to the
        // main looper and re-enters this branch there, where released and callback are read.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!released && callback != null) {
                callback.onFrameReady(index, entity, bitmap);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(index, entity, bitmap);
                }
            });
        }
    }


    public void load(int priority, ImageEntity entity, int index) {
        if (!released) {
            executor.execute(new FrameTask(priority, entity, index));
        }
    }

    public void setCallback(FrameCallback callback) {
        // Read at delivery time, so a frame that arrives while this is null is dropped.
        this.callback = callback;
    }

    /**
     * Stops delivering frames and releases the media retriever; the executor's thread ends once
     * idle.
     */
    public void release() {
        released = true;
        parser.release();
    }

    public interface FrameCallback {
        void onFrameReady(int index, ImageEntity entity, Bitmap bitmap);
    }


    private class FrameTask extends TaskExecutor.Task {

        private final ImageEntity entity;
        private final int index;

        public FrameTask(int priority, ImageEntity entity, int index) {
            super(priority);
            this.entity = entity;
            this.index = index;
        }

        @Override
        protected void process() {
            if (!released) {
                // The frame may be null when the file could not be opened or decoded; it is
                // delivered anyway.
                Bitmap frame = parser.getFrame(entity, index);
                // The first callback argument is the frame index.
                deliver(index, entity, frame);
            }
        }
    }
}
