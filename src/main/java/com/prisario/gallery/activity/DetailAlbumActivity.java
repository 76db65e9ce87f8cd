/*
 * Shows a read-only detail page for one album: its name, last-modified time, total size, item
 * count and, optionally, its folder. start passes the album as a Parcelable intent extra, and
 * onContentReady reads it and fills the views through showInfo. onContentReady then builds a
 * GestureDetector, and dispatchTouchEvent feeds every touch to it, so a long enough downward fling
 * closes the page. The same transition animation pair is applied on entry and again in finish.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.core.gallery.AnimIds;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.theme.ThemeManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.util.library.DateUtils;
import com.util.library.DisplayUtil;

import java.io.File;

public class DetailAlbumActivity extends BaseActivity {
    /**
     * showPath controls whether the folder path row is shown. If the extra is missing, onContentReady
     * treats it as true.
     */
    public static void start(BaseActivity activity, GroupEntity groupEntity, boolean showPath) {
        // The extra keys written here must match the ones onContentReady reads back, or the page
        // gets a null entity and the false default is lost.
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", groupEntity);
        intent.putExtra("hasPath_detail", showPath);
        activity.startActivity(intent);
    }

    /**
     * Assigned in onContentReady, which must run before any touch reaches dispatchTouchEvent,
     * since that method uses it unchecked.
     */
    public GestureDetector gestureDetector;

    @Override
    protected int getLayoutId() {
        return LayoutIds.f;
    }

    /**
     * A null entity leaves every view as the layout defines it. When showPath is true, the path row shows
     * the parent directory of the album's path. When showPath is false, the E1 and P rows are hidden.
     */
    private void showInfo(GroupEntity groupEntity, boolean showPath) {
        if (groupEntity != null) {
            // Formats the album's total byte count into a localized size string for the size row.
            String fileSize = Formatter.formatFileSize(this, groupEntity.getSize());
            ((TextView) findViewById(ResourceIds.O)).setText(groupEntity.getBucketName());
            ((TextView) findViewById(ResourceIds.L)).setText(DateUtils.formatDate(groupEntity.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
            ((TextView) findViewById(ResourceIds.R)).setText(fileSize);
            ((TextView) findViewById(ResourceIds.D)).setText(getString(ResourceIds2.Q1, Integer.valueOf(groupEntity.getCount())));
            if (showPath) {
                ((TextView) findViewById(ResourceIds.P)).setText(new File(groupEntity.getPath()).getParentFile().getAbsolutePath());
                return;
            }
            findViewById(ResourceIds.E1).setVisibility(View.GONE);
            findViewById(ResourceIds.P).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onContentReady(View view, Bundle bundle) {
        super.onContentReady(view, bundle);
        ((CustomToolbarLayout) findViewById(ResourceIds.z)).setTitle(this, ResourceIds2.B0);
        // Uses the same animation pair that finish applies when the page closes.
        overridePendingTransition(AnimIds.a, AnimIds.b);
        // A missing "hasPath_detail" extra reads as true, so the path row is shown by default.
        showInfo((GroupEntity) getIntent().getParcelableExtra("preview_detail"), getIntent().getBooleanExtra("hasPath_detail", true));
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                // Raw Y grows downward, so a downward swipe gives a positive distance. For
                // example, on a 2000 px screen the threshold is 400, and a fling from y=100 to
                // y=550 gives 450, which closes the page.
                double distance = (double) Math.round(motionEvent2.getRawY() - motionEvent.getRawY());
                double screenHeight = (double) DisplayUtil.getScreenHeight(DetailAlbumActivity.this);
                Double.isNaN(screenHeight);
                // a downward swipe over a fifth of the screen closes the page
                if (distance >= screenHeight * 0.2d) {
                    DetailAlbumActivity.this.finish();
                }
                // Returning false reports the fling as not consumed.
                return false;
            }
        });
        // Applies the current theme style once the views and the detector exist.
        onThemeChanged(ThemeManager.getInstance().getStyle());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector sees each event before normal dispatch. Its return value is ignored, so
        // child views still receive every touch.
        this.gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses the same animation pair as the entry.
        overridePendingTransition(AnimIds.a, AnimIds.b);
    }
}
