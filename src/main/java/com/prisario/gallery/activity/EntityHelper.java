package com.prisario.gallery.activity;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Static helper that opens one entity at a list position.
 */
public class EntityHelper {

    public static void openEntity(Activity activity, ImageEntity entity, int position) {
    }
}
