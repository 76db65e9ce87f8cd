package com.prisario.gallery.activity;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Static helpers for acting on a list of image entities.
 */
public class AlbumShareHelper {

    public static void startCollage(Activity activity, List<ImageEntity> entities) {
    }

    public static void startStitch(Activity activity, List<ImageEntity> entities) {
    }
}
