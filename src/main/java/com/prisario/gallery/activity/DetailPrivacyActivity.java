/*
 * Opens the detail screen for a single private image, passed through ObjectCache like the preview
 * variant. It reacts to two bus events: a cancelled lock closes the screen, and a lock being set
 * rechecks the privacy state through showPrivacyIfNeeded. It also opts in to configuration
 * observation.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import gallery.holder.CancelLockEvent;
import gallery.holder.LockPrivateEvent;
import app.gallery.storage.ObjectCache;
import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailPrivacyActivity extends DetailActivity {
    public static void startPrivate(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, DetailPrivacyActivity.class);
        List<ImageEntity> arrayList = new ArrayList<>();
        arrayList.add(imageEntity);
        ObjectCache.put("preview_detail", arrayList);
        activity.startActivity(intent);
    }

    /**
     * Receiving a CancelLockEvent closes this screen outright.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent privacyLockUpdateEvent) {
        finish();
    }

    /**
     * A LockPrivateEvent rechecks whether the privacy screen has to be shown.
     */
    @Subscribe
    public void onLockPrivate(LockPrivateEvent privacyLockSetEvent) {
        showPrivacyIfNeeded();
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }
}
