package com.prisario.lock.theme;

import android.content.Context;
import android.graphics.Color;

import com.android.passwordui.style.ImageIndicatorStyle;
import com.prisario.lock.model.ResourceEntity;

/**
 * Pattern drawn with a theme's dot images (idle: pattern_normal, touched: pattern_selected), its
 * line colour and its indicator colour.
 */
public class ColorLockStyle extends ImageIndicatorStyle {

    private final ResourceEntity entity;

    public ColorLockStyle(Context context, ResourceEntity entity) {
        super(context);
        this.entity = entity;
        this.activeDrawable = ImageLockStyle.loadDrawable(context, entity.getPatternNormalPath(true));
        this.inactiveDrawable = ImageLockStyle.loadDrawable(context, entity.getPatternSelectedPath(true));
        this.theme = entity.getWallpaperColorDepth();
        this.variant = Color.parseColor(entity.getTextColor());
    }

    @Override
    public int getDefaultColor() {
        return Color.parseColor(entity.getLineColor());
    }

    @Override
    public int getIdleDotColor() {
        return Color.parseColor(entity.getIndicatorColor());
    }
}
