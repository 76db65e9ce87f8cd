/*
 * Opens the shared detail screen for a single image in preview mode, with notch-fullscreen layout.
 * startPreview wraps the image in a one-element list and stores it in ObjectCache under
 * "preview_detail" rather than in the intent.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gallery.storage.ObjectCache;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.NotchUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailPreviewActivity extends DetailActivity {
    public static void startPreview(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, DetailPreviewActivity.class);
        List<ImageEntity> arrayList = new ArrayList<>();
        arrayList.add(imageEntity);
        // The intent carries no extras, so the image reaches the new activity only through this
        // cache key.
        ObjectCache.put("preview_detail", arrayList);
        activity.startActivity(intent);
    }

    @Override
    protected void onContentReady(View view, Bundle bundle) {
        super.onContentReady(view, bundle);
        // Runs after the base setup so the notch-fullscreen mode is applied to the finished
        // layout.
        NotchUtils.setNotchFullscreen(this);
    }
}
