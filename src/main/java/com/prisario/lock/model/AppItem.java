/*
 * Holds one app's package name, label, icon, lock flag and list position; the three-argument
 * constructor leaves locked false and position 0.
 */
package com.prisario.lock.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

/**
 * 里面保存了app的标签，名称，和图标
 */
public class AppItem {


    @Expose
    private String packageName;
    @Expose
    private String label;
    private Drawable icon;
    @Expose
    private boolean locked;
    private int position=0;


    public AppItem(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public AppItem(String packageName, String label, Drawable icon, boolean locked, int position) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.locked = locked;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }


}
