/*
 * Computes the absolute path once, at class initialization, and keeps it as a constant.
 */
package app.storage2;

import android.os.Environment;

/**
 * Path of external storage.
 */
public class ExternalStoragePath {
    public static final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
}
