/*
 * Treats every BaseActivity as lockable and MainActivity as the main screen, so the inherited ad
 * and app-wall checks allow both.
 */
package com.prisario.lock.filter;

import android.app.Activity;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.MainActivity;

public class MainLockPolicy extends ActivityLockPolicy {

    @Override
    public boolean isLockable(Activity activity) {
        return activity instanceof BaseActivity;
    }

    @Override
    public boolean isMainScreen(Activity activity) {

        return activity instanceof MainActivity;
    }
}
