/*
 * Decodes single frames from a media file through one cached MediaMetadataRetriever, which is
 * reopened only when the entity's path differs from the last one loaded. Every method holds the
 * same lock, and Java monitors are reentrant, so getFrame can call openRetriever and openRetriever
 * can call release while already holding it. Errors, including OutOfMemoryError, are logged and
 * not rethrown.
 */
package frame.parser;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prisario.gallery.entity.ImageEntity;
import com.util.library.Logger;
import com.util.library.PatternUtils;

public class VideoFrameParser {
    private final Object lock = new Object();
    private MediaMetadataRetriever retriever;
    private String dataSource;

    private MediaMetadataRetriever openRetriever(ImageEntity entity) {
        synchronized (lock) {
            // Check if the same file or data source has already been loaded.
            if (retriever == null || !PatternUtils.isEqual(entity.getPath(), dataSource)) {
                release();
                try {
                    dataSource = entity.getPath();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(dataSource);
                } catch (Exception | OutOfMemoryError oom) {
                    Logger.error("VideoFrameParser", oom);
                }
            }
            return retriever;
        }
    }

    public Bitmap getFrame(ImageEntity entity, int index) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = openRetriever(entity);
            if (retriever != null) {
                Bitmap frame = null;
                // getFrameAtTime takes microseconds, so index is read as milliseconds plus one
                // microsecond: index 3 asks for 3001 µs. OPTION_CLOSEST_SYNC returns the key frame
                // nearest that time, not always an exact frame.
                long time = index * 1000L + 1L;
                try {
                    frame = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception | OutOfMemoryError oom) {
                    Logger.error("VideoFrameParser", oom);
                }
                return frame;
            }
            return null;
        }
    }

    public void release() {
        synchronized (lock) {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception e) {
                Logger.error("VideoFrameParser", e);
            } finally {
                // In finally so the field is cleared even when the native release throws; the next
                // openRetriever then builds a new retriever whatever the path.
                retriever = null;
            }
        }
    }
}
