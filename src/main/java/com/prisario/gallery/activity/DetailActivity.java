/*
 * Shows file details for one item or a summary for several, using the list that start placed in
 * ObjectCache under "preview_detail". onContentReady finishes at once when that list is null or
 * empty. Otherwise it fills the rows through showDetails and creates a gesture detector, fed from
 * dispatchTouchEvent, that closes the screen on a long enough downward fling. Entry and finish
 * both apply the same pair of transition animations.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.core.StringIds;
import app.gallery.core.TransitionIds;
import app.gallery.storage.ObjectCache;
import app.gallery.storage.TimeFormatter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.AndroidUtil;
import com.util.library.DisplayUtil;
import com.util.library.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class DetailActivity extends BaseGalleryActivity implements View.OnClickListener {
    public GestureDetector gestureDetector;
    public TextView titleView;

    public static void start(BaseActivity activity, List<ImageEntity> imageEntities) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // The list is handed over through ObjectCache instead of the Intent, under the key
        // onContentReady reads back.
        ObjectCache.put("preview_detail",imageEntities);
        activity.startActivity(intent);
    }

    @Override
    protected void onContentReady(View content, Bundle savedInstanceState) {
        super.onContentReady(content, savedInstanceState);
        this.overridePendingTransition(TransitionIds.enterAnim, TransitionIds.exitAnim);
        findViewById(ResourceIds.back).setOnClickListener(this);
        titleView = findViewById(ResourceIds.title);
        titleView.setText(StringIds.details);
        List<ImageEntity> images = (List<ImageEntity>) ObjectCache.get("preview_detail",
                false);
        if (images != null && !images.isEmpty()) {
            showDetails(images);
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Close when swiped down by at least a fifth of the screen height
                    if (Math.round(e2.getRawY() - e1.getRawY()) >= DisplayUtil.getScreenHeight(DetailActivity.this) * 0.2)
                        finish();
                    // Returning false leaves the fling unconsumed, so it does not claim the event.
                    return false;
                }
            });
        } else
            finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Every touch is seen by the detector first and then still goes on through normal
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit, whether from back, the back button or a fling, uses
        // the same animations as entry.
        this.overridePendingTransition(TransitionIds.enterAnim, TransitionIds.exitAnim);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityDetail;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.back) {
            AndroidUtil.end(this);
        }
    }

    /**
     * Any exception from the lookups or EXIF reads is caught and printed, leaving the rows not yet
     * filled at their layout defaults.
     */
    private void showDetails(List<ImageEntity> imageEntities) {
        try {
            if (imageEntities.size() > 1) {
                findViewById(ResourceIds.multipleDetails).setVisibility(View.VISIBLE);
                long fileSize = 0L;
                for (ImageEntity imageEntity : imageEntities) {
                    fileSize += imageEntity.getSize();
                }
                // Sizes are summed as a long before formatting, e.g. 1,500,000 and 2,000,000 bytes
                // give a 3,500,000-byte total shown in megabytes, in upper case.
                String scaledImageSize = Formatter.formatFileSize(this, fileSize).toUpperCase();
                ((TextView) findViewById(ResourceIds.multipleCount)).setText(getString(StringIds.itemCountFormat, imageEntities.size()));
                ((TextView) findViewById(ResourceIds.multipleSize)).setText(scaledImageSize);
            } else {
                findViewById(ResourceIds.singleDetails).setVisibility(View.VISIBLE);
                ImageEntity imageEntity = imageEntities.get(0);
                String scaledImageSize = Formatter.formatFileSize(this, imageEntity.getSize()).toUpperCase();
                String path = imageEntity.getPath();
                ((TextView) findViewById(ResourceIds.detailName)).setText(FileUtils.getFileNameWithoutExtension(imageEntity.getPath()));
                ((TextView) findViewById(ResourceIds.detailModified)).setText(TimeFormatter.formatWithPattern(new File(imageEntity.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(ResourceIds.detailDateTaken)).setText(TimeFormatter.formatWithPattern(imageEntity.getDateTaken(), "yyyy-MM-dd HH:mm"));
                // The address row is hidden when the address is empty or equals the literal
                // "unknow_address".
                if (TextUtils.isEmpty(imageEntity.getAddress()) || imageEntity.getAddress().equals("unknow_address"))
                    findViewById(ResourceIds.addressRow).setVisibility(View.GONE);
                else
                    ((TextView) findViewById(ResourceIds.detailAddress)).setText(imageEntity.getAddress());
                ((TextView) findViewById(ResourceIds.detailSize)).setText(scaledImageSize);
                int width = imageEntity.getWidth();
                int height = imageEntity.getHeight();
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                ((TextView) findViewById(ResourceIds.detailResolution)).setText(getString(StringIds.resolutionFormat, decimalFormat.format(width * height / 1000f / 1000f), width, height));
                // The resolution text is still set first, but the row is hidden when either
                // dimension is 0.
                if (width==0||height==0)
                    findViewById(ResourceIds.resolutionRow).setVisibility(View.GONE);
                ((TextView) findViewById(ResourceIds.detailPath)).setText(imageEntity.getPath());
                // A zero duration hides the duration row; any other value is formatted by
                // TimeFormatter.formatDuration.
                if (imageEntity.getDuration() == 0) {
                    findViewById(ResourceIds.durationRow).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(ResourceIds.detailDuration)).setText(TimeFormatter.formatDuration(imageEntity.getDuration()));
                }
                ExifInfo exifInfo = ExifInfo.read(path);
                // Each EXIF row is hidden when its value is missing: the device name when it is
                // empty, the other values when they are null.
                if (!TextUtils.isEmpty(exifInfo.getDeviceName()))
                    ((TextView) findViewById(ResourceIds.detailDevice)).setText(exifInfo.getDeviceName());
else
                    findViewById(ResourceIds.deviceRow).setVisibility(View.GONE);
                if (exifInfo.getFocalLengthText() != null)
                    ((TextView) findViewById(ResourceIds.detailFocalLength)).setText(exifInfo.getFocalLengthText());
else
                    findViewById(ResourceIds.focalLengthRow).setVisibility(View.GONE);
                if (exifInfo.getFNumber() != null)
                    ((TextView) findViewById(ResourceIds.detailFNumber)).setText(exifInfo.getFNumber());
else
                    findViewById(ResourceIds.fNumberRow).setVisibility(View.GONE);
                if (exifInfo.getIsoSpeed() != null)
                    ((TextView) findViewById(ResourceIds.detailIso)).setText(exifInfo.getIsoSpeed());
else
                    findViewById(ResourceIds.isoRow).setVisibility(View.GONE);
                if (exifInfo.getWhiteBalanceText(this) != null)
                    ((TextView) findViewById(ResourceIds.detailWhiteBalance)).setText( exifInfo.getWhiteBalanceText(this));
else
                    findViewById(ResourceIds.whiteBalanceRow).setVisibility(View.GONE);

                if (exifInfo.getFlashText(this) != null)
                    ((TextView) findViewById(ResourceIds.detailFlash)).setText(exifInfo.getFlashText(this));
else
                    findViewById(ResourceIds.flashRow).setVisibility(View.GONE);

                if (exifInfo.getExposureTimeText() != null)
                    ((TextView) findViewById(ResourceIds.detailExposureTime)).setText( exifInfo.getExposureTimeText());
else
                    findViewById(ResourceIds.exposureTimeRow).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
