/*
 * Serializable holder of four strings: an image path, a package name, a label and an icon. They
 * are set and read through plain accessors, and only the label getter adds logic.
 */
package com.prisario.lock.model;

import android.text.TextUtils;

import java.io.Serializable;

import tool.app.safe.applocker.R;

import com.util.library.ActivityStack;

public class AccessEntity implements Serializable {
    private String imagePath;
    private String packageName;
    private String label;
    private String icon;

    public String getIcon() {
        return this.icon;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getLabel() {
        // A null or empty label falls back to the app's own name resource, read through the
        // application held by ActivityStack, so an unset label still yields a name.
        if (TextUtils.isEmpty(this.label)) {
            return ActivityStack.getInstance().getApplication().getResources().getString(R.string.app_locker_name);
        }
        return this.label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String toString() {
        return "AnonymousAccessEntity{imagePath='" + this.imagePath + '\'' + ", packageName='" + this.packageName + '\'' + ", label='" + this.label + '\'' + ", icon=" + this.icon + '}';
    }
}
