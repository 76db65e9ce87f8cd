/*
 * Describes one lock-screen theme and builds the paths of its image files. Each path is the base
 * from getBaseUrl, then the style, then the name, then a file name and an extension that
 * getFileExtension picks from the matching format field. getBaseUrl uses bundled assets for type
 * assets, and otherwise either the local download directory or the remote base URL from the active
 * lock policy. getResourcePaths lists the remote paths a theme needs for its style, and the
 * setters let a theme description replace the defaults below.
 */
package com.prisario.lock.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.prisario.lock.filter.extra.ExtraLockPolicyManager;
import com.prisario.lock.resource.ResourceManager;

public class ResourceEntity implements Serializable {
    /**
     * The theme name becomes the directory under the style folder, for example number/0001/.
     */
    private String name = "0001";

    /**
     * wallpaper color depth, dark by default
     */
    private String wallpaperColorDepth = "dark";
    /**
     * Colors are ARGB hex strings: the three defaults are opaque white, and lineColor is fully
     * transparent.
     */
    private String statusColor = "#FFFFFFFF";
    private String textColor = "#FFFFFFFF";
    private String indicatorColor = "#FFFFFFFF";
    private String lineColor = "#00000000";

    //资源类型 net 或者assets
    private String type = "net";

    //保存的是资源类型，有number和pattern
    private String style = "number";

    /**
     * normal by default
     */
    private String shape = "normal";

    /**
     * click //点击效果的处理方式：background 或 image
     */
    private String click = "background";

    /**
     * getFileExtension turns these format values into file extensions; only png and webp give one,
     * so any other value leaves the file name without an extension.
     */
    private String thumbFormat = "png";
    private String indicatorFormat = "png";
    private String contentFormat = "png";
    private String wallpaperFormat = "webp";

    public void setClick(String click) {
        this.click = click;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setIndicatorColor(String indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setIndicatorFormat(String indicatorFormat) {
        this.indicatorFormat = indicatorFormat;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setThumbFormat(String thumbFormat) {
        this.thumbFormat = thumbFormat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWallpaperColorDepth(String wallpaperColorDepth) {
        this.wallpaperColorDepth = wallpaperColorDepth;
    }

    public void setWallpaperFormat(String wallpaperFormat) {
        this.wallpaperFormat = wallpaperFormat;
    }

    /**
     * 路径如下所示
     * * background_delete_normal.png  ：删除的按钮
     *
     * @param local 为true时使用ResourceManager.RESOURCE_DIR
     */
    public String getDeleteNormalPath(boolean local) {
        // The delete and number background images always end in .png, whatever the format fields
        // hold.
        return getBaseUrl(local) + this.style + "/" + this.name + "/background_delete_normal.png";
    }

    /**
     * 删除按钮按下状态的路径
     *
     * @param local 为true时使用ResourceManager.RESOURCE_DIR
     */
    public String getDeletePressedPath(boolean local) {
        return getBaseUrl(local) + this.style + "/" + this.name + "/background_delete_pressed.png";
    }

    /**
     * 数字背景框的路径
     */
    public String getNumberBackgroundPath(boolean local) {
        return getBaseUrl(local) + this.style + "/" + this.name + "/background_number_normal.png";
    }

    /**
     * 按下状态的数字背景框的路径
     */
    public String getNumberBackgroundPressedPath(boolean local) {
        return getBaseUrl(local) + this.style + "/" + this.name + "/background_number_pressed.png";
    }

    public String getClick() {
        return this.click;
    }

    public String getThumbPath() {
        return buildThumbPath();
    }

    public List<String> getResourcePaths() {
        // Lists the remote (local false) paths to download. Number style gives 4 backgrounds, 2
        // indicators, digits 0 to 9 and the delete glyph, 17 in all, plus 11 pressed glyphs when
        // click is image. Any other style gives the two pattern images. The wallpaper is always
        // appended, so the list holds 18, 29 or 3 entries.
        ArrayList<String> arrayList = new ArrayList<>();
        if ("number".equals(this.style)) {
            arrayList.add(getDeleteNormalPath(false));
            arrayList.add(getDeletePressedPath(false));
            arrayList.add(getNumberBackgroundPath(false));
            arrayList.add(getNumberBackgroundPressedPath(false));
            arrayList.add(getIndicatorCheckedPath(false));
            arrayList.add(getIndicatorUncheckedPath(false));
            arrayList.add(getNumberPath(0, false, false));
            arrayList.add(getNumberPath(1, false, false));
            arrayList.add(getNumberPath(2, false, false));
            arrayList.add(getNumberPath(3, false, false));
            arrayList.add(getNumberPath(4, false, false));
            arrayList.add(getNumberPath(5, false, false));
            arrayList.add(getNumberPath(6, false, false));
            arrayList.add(getNumberPath(7, false, false));
            arrayList.add(getNumberPath(8, false, false));
            arrayList.add(getNumberPath(9, false, false));
            arrayList.add(getNumberDeletePath(false, false));
            // Pressed glyphs are fetched only when click is image; the pressed background image is
            // already listed in both modes.
            if ("image".equals(this.click)) {
                arrayList.add(getNumberPath(0, false, true));
                arrayList.add(getNumberPath(1, false, true));
                arrayList.add(getNumberPath(2, false, true));
                arrayList.add(getNumberPath(3, false, true));
                arrayList.add(getNumberPath(4, false, true));
                arrayList.add(getNumberPath(5, false, true));
                arrayList.add(getNumberPath(6, false, true));
                arrayList.add(getNumberPath(7, false, true));
                arrayList.add(getNumberPath(8, false, true));
                arrayList.add(getNumberPath(9, false, true));
                arrayList.add(getNumberDeletePath(false, true));
            }
        } else {
            arrayList.add(getPatternNormalPath(false));
            arrayList.add(getPatternSelectedPath(false));
        }
        arrayList.add(getWallpaperPath(false));
        return arrayList;
    }

    public String getIndicatorCheckedPath(boolean local) {
        // Example with default fields and local true: RESOURCE_DIR +
        // number/0001/indicator_checked.png.
        return getBaseUrl(local) + this.style + "/" + this.name + "/indicator_checked" + getFileExtension(this.indicatorFormat);
    }

    public String getIndicatorColor() {
        return this.indicatorColor;
    }

    public String getIndicatorUncheckedPath(boolean local) {
        return getBaseUrl(local) + this.style + "/" + this.name + "/indicator_uncheck" + getFileExtension(this.indicatorFormat);
    }

    public String getLineColor() {
        return this.lineColor;
    }

    public String getName() {
        return this.name;
    }

    public String getNumberDeletePath(boolean local, boolean pressed) {
        // pressed chooses number_delete_pressed over number_delete, and the extension follows
        // contentFormat.
        return getBaseUrl(local) + this.style + "/" + this.name + "/" + (pressed ? "number_delete_pressed" : "number_delete") + getFileExtension(this.contentFormat);
    }

    /**
     * Only 0 to 9 map to a file. Any other digit leaves the name empty and yields just the directory
     * path plus the extension.
     */
    public String getNumberPath(int digit, boolean local, boolean pressed) {
        // Example: digit 3 with pressed true goes through the chain below to number_3_pressed, so
        // with default fields and local true the result is RESOURCE_DIR +
        // number/0001/number_3_pressed.png.
        String fileName = "";
        if (digit == 0) {
            fileName = pressed ? "number_0_pressed" : "number_0";
        } else if (digit != 1) {
            if (digit != 2) {
                if (digit != 3) {
                    if (digit != 4) {
                        if (digit != 5) {
                            if (digit != 6) {
                                if (digit != 7) {
                                    if (digit != 8) {
                                        if (digit == 9) {
                                            fileName = pressed ? "number_9_pressed" : "number_9";
                                        }
                                    } else {
                                        fileName = pressed ? "number_8_pressed" : "number_8";
                                    }
                                } else {
                                    fileName = pressed ? "number_7_pressed" : "number_7";
                                }
                            } else {
                                fileName = pressed ? "number_6_pressed" : "number_6";
                            }
                        } else {
                            fileName = pressed ? "number_5_pressed" : "number_5";
                        }
                    } else {
                        fileName = pressed ? "number_4_pressed" : "number_4";
                    }
                } else {
                    fileName = pressed ? "number_3_pressed" : "number_3";
                }
            } else {
                fileName = pressed ? "number_2_pressed" : "number_2";
            }
        } else {
            fileName = pressed ? "number_1_pressed" : "number_1";
        }
        return getBaseUrl(local) + this.style + "/" + this.name + "/" + fileName + getFileExtension(this.contentFormat);
    }

    public String getPatternNormalPath(boolean local) {
        return getBaseUrl(local) + this.style + "/" + this.name + "/pattern_normal" + getFileExtension(this.contentFormat);
    }

    public String getPatternSelectedPath(boolean local) {
        return getBaseUrl(local) + this.style + "/" + this.name + "/pattern_selected" + getFileExtension(this.contentFormat);
    }

    public String getShape() {
        return this.shape;
    }

    public String getStatusColor() {
        return this.statusColor;
    }

    public String getType() {
        return this.type;
    }

    public String getWallpaperColorDepth() {
        return this.wallpaperColorDepth;
    }

    public String getWallpaperPath(boolean local) {
        // Wallpaper defaults to webp, so the default remote path ends in
        // number/0001/wallpaper.webp.
        return getBaseUrl(local) + this.style + "/" + this.name + "/wallpaper" + getFileExtension(this.wallpaperFormat);
    }

    public String buildThumbPath() {
        // The thumbnail sits beside the theme directory, not inside it: default fields give
        // number/0001.png under the remote base.
        String fileExtension = getFileExtension(this.thumbFormat);
        // Assets themes point into the APK assets folder, the same base that getBaseUrl returns
        // for them.
        if ("assets".equals(this.type)) {
            return "file:///android_asset/resource/" + this.style + "/" + this.name + fileExtension;
        }
        return getBaseUrl(false) + this.style + "/" + this.name + fileExtension;
    }

    public String getBaseUrl(boolean local) {
        // Type assets takes priority over the flag, so assets themes ignore local. For other
        // types, local selects ResourceManager.RESOURCE_DIR, and false asks ExtraLockPolicyManager
        // for the active policy's base URL on each call.
        return "assets".equals(this.type) ? "file:///android_asset/resource/" : local ? ResourceManager.RESOURCE_DIR : ExtraLockPolicyManager.getInstance().getPolicy().getBaseUrl();
    }

    public String getFileExtension(String format) {
        // format must not be null, since a switch on a null String throws NullPointerException;
        // png and webp get a dot-prefixed extension and anything else gets an empty one.
        switch (format) {
            case "png":
                return ".png";
            case "webp":
                return ".webp";
            default:
                return "";
        }
    }

    public String toString() {
        return "ResourceEntity{name='" + this.name + '\'' + ", wallpaperColorDepth='" + this.wallpaperColorDepth + '\'' + ", statusColor='" + this.statusColor + '\'' + ", textColor='" + this.textColor + '\'' + ", indicatorColor='" + this.indicatorColor + '\'' + ", lineColor='" + this.lineColor + '\'' + ", type='" + this.type + '\'' + ", style='" + this.style + '\'' + ", shape='" + this.shape + '\'' + ", click='" + this.click + '\'' + ", thumbFormat='" + this.thumbFormat + '\'' + ", indicatorFormat='" + this.indicatorFormat + '\'' + ", contentFormat='" + this.contentFormat + '\'' + ", wallpaperFormat='" + this.wallpaperFormat + '\'' + '}';
    }

    public String getTextColor() {
        return this.textColor;
    }


}
