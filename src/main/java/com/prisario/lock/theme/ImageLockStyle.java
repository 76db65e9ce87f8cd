package com.prisario.lock.theme;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.passwordui.ColorIds;
import com.android.passwordui.style.DrawableStyle;
import com.prisario.lock.model.ResourceEntity;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Number pad drawn with a theme's images: bundled ones for "assets" themes, otherwise the
 * downloaded copies. When click is "image" the digits and the delete key have pressed images.
 */
public class ImageLockStyle extends DrawableStyle {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final ResourceEntity entity;
    private final boolean pressedImages;

    public ImageLockStyle(Context context, ResourceEntity entity) {
        super(context);
        this.entity = entity;
        this.pressedImages = "image".equals(entity.getClick());
        this.backgroundMode = entity.getClick();
        this.theme = entity.getWallpaperColorDepth();
        this.variant = Color.parseColor(entity.getTextColor());
    }

    /**
     * A theme file as a drawable; null when it can't be read.
     */
    static Drawable loadDrawable(Context context, String path) {
        try (InputStream in = path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : new FileInputStream(path)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    private Drawable load(String path) {
        return loadDrawable(context, path);
    }

    private Drawable withPressed(String normalPath, String pressedPath) {
        return buildStateDrawable(load(normalPath), load(pressedPath));
    }

    @Override
    public int getColorResId() {
        return ColorIds.styleColor;
    }

    @Override
    public int getTintColor() {
        return -1;
    }

    @Override
    public Drawable getActiveDrawable() {
        return load(entity.getIndicatorCheckedPath(true));
    }

    @Override
    public Drawable getInactiveDrawable() {
        return load(entity.getIndicatorUncheckedPath(true));
    }

    /**
     * The background of a digit key.
     */
    @Override
    public Drawable getDisabledDrawable() {
        return withPressed(entity.getNumberBackgroundPath(true), entity.getNumberBackgroundPressedPath(true));
    }

    /**
     * The background of the delete key.
     */
    @Override
    public Drawable getSelectedDrawable() {
        return withPressed(entity.getDeleteNormalPath(true), entity.getDeletePressedPath(true));
    }

    /**
     * The delete icon.
     */
    @Override
    public Drawable getBackgroundDrawable() {
        if (pressedImages) {
            return withPressed(entity.getNumberDeletePath(true, false), entity.getNumberDeletePath(true, true));
        }
        return load(entity.getNumberDeletePath(true, false));
    }

    @Override
    public Drawable getDrawableAt(int digit) {
        if (pressedImages) {
            return withPressed(entity.getNumberPath(digit, true, false), entity.getNumberPath(digit, true, true));
        }
        return load(entity.getNumberPath(digit, true, false));
    }
}
