package com.prisario.jni;

import android.content.Context;

/**
 * Reads the values the app keeps in its native library. Only the declaration lives here; the
 * library itself is not part of this build.
 */
public class DataWrapper {

    static {
        System.loadLibrary("datawrapper");
    }

    public native String getValue(Context context, String key);
}
