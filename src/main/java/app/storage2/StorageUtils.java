/*
 * Reports free bytes on external storage, or a negative code: -2 while media is being checked, -1
 * for any other unmounted state, -3 if StatFs fails.
 */
package app.storage2;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    public static long getAvailableStorage() {
        final String sdStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(sdStatus)) {
            return -2L;
        }
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            return -1L;
        }

        try {
            final StatFs stat = new StatFs(ExternalStoragePath.path);
            final long availableBlocks = stat.getAvailableBlocksLong();
            final long blockSize = stat.getBlockSizeLong();
            // For example, 1,000 available blocks of 4,096 bytes give 4,096,000.
            return availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            return -3L;
        }
    }
}
