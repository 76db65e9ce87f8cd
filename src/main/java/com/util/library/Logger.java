/*
 * Wraps android.util.Log so that debug and error output is written only while debugEnabled is
 * true, which it is not by default.
 */
package com.util.library;

import android.os.Environment;
import android.util.Log;

public class Logger {

    public static final boolean isInCompany;
    public static boolean debugEnabled;
    public static boolean debugToast;

    static {
        // Set once at class load from whether a marker file exists. Any failure while checking
        // external storage leaves the flag false.
        boolean isCompanyEnv = false;
        try {
            isCompanyEnv = FileUtils.exists2(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.samplevendor/.isInCompany");
        } catch (Exception ignored) {
        }
        isInCompany = isCompanyEnv;
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, StackTraceUtils.getStackTraceString(throwable));
        }
    }
}
