/*
 * onStop records the time only when a lock option is on, and onRestart measures against it. The
 * lock screen can only rise after at least one such stop, because lastStopTime stays 0 until then.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import app.gallery.storage.AppPreferences;
import app.gallery.storage.ImageActions;

import com.prisario.gallery.activity.ActivityHelper;
import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.util.library.ActivityStack;

/**
 * Raises App Locker's lock (ActivityHelper.openSettings) when the app comes back after more than
 * 500 ms stopped, if a lock option is on and a password exists.
 */
public abstract class BasePrivacyActivity extends BaseGalleryActivity {
    /**
     * Zero until a stop is recorded with a lock option on; zero blocks the check in onRestart.
     */
    private long lastStopTime;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppPreferences.getInstance().isLockImmediately()
                || AppPreferences.getInstance().isLockWhenLeaveFolder()) {
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes.
            long i = SystemClock.elapsedRealtime();
            // A stop at 10000 ms and a restart at 10700 ms gives 700, which is over 500, so the
            // lock check goes on.
            if (lastStopTime > 0 && i - lastStopTime > 500) {
                Activity top = ActivityStack.getInstance().getTopActivity();
                // The top activity must be this one or one whose class string contains one of the
                // three album activity class strings.
                if ((top == BasePrivacyActivity.this
                        || top.getClass().toString()
                        .contains(AlbumImageActivity.class.toString())
                        || top.getClass().toString()
                        .contains(AddressAlbumActivity.class.toString())
                        || top.getClass().toString()
                        .contains(VideoAlbumActivity.class.toString()))
                        && ImageActions.hasPasswordSet()) {
                    ActivityHelper.openSettings(BasePrivacyActivity.this);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppPreferences.getInstance().isLockImmediately()
                || AppPreferences.getInstance().isLockWhenLeaveFolder()) {
            // Only recorded while a lock option is on.
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
