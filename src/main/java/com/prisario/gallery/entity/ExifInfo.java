package com.prisario.gallery.entity;

import android.content.Context;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import tool.app.safe.applocker.R;

/**
 * The camera settings kept in a photo's EXIF block, as texts for the details page. Each getter
 * returns null (or an empty device name) when the photo does not record that value.
 */
public class ExifInfo {
    private String make;
    private String model;
    private double exposureTime;
    private double fNumber;
    private double focalLength;
    private int iso;
    private int whiteBalance = -1;
    private int flash = -1;

    /**
     * Never returns null: a file that can't be read gives an ExifInfo without values.
     */
    public static ExifInfo read(String path) {
        ExifInfo info = new ExifInfo();
        try {
            ExifInterface exif = new ExifInterface(path);
            info.make = exif.getAttribute(ExifInterface.TAG_MAKE);
            info.model = exif.getAttribute(ExifInterface.TAG_MODEL);
            info.exposureTime = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
            info.fNumber = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
            info.focalLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            info.iso = exif.getAttributeInt(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, 0);
            info.whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, -1);
            info.flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, -1);
        } catch (Exception ignored) {
        }
        return info;
    }

    /** Maker and model, e.g. "Google Pixel 6"; the maker is left out when the model already starts with it. */
    public String getDeviceName() {
        if (TextUtils.isEmpty(model)) {
            return TextUtils.isEmpty(make) ? "" : make;
        }
        if (TextUtils.isEmpty(make) || model.startsWith(make)) {
            return model;
        }
        return make + " " + model;
    }

    /** e.g. "1/60s" for short exposures, "2s" for long ones. */
    public String getExposureTimeText() {
        if (exposureTime <= 0) {
            return null;
        }
        if (exposureTime < 1) {
            return "1/" + Math.round(1 / exposureTime) + "s";
        }
        return trim(exposureTime) + "s";
    }

    /** e.g. "f/1.8". */
    public String getFNumber() {
        return fNumber <= 0 ? null : "f/" + trim(fNumber);
    }

    /** e.g. "4.2mm". */
    public String getFocalLengthText() {
        return focalLength <= 0 ? null : trim(focalLength) + "mm";
    }

    public String getIsoSpeed() {
        return iso <= 0 ? null : String.valueOf(iso);
    }

    public String getFlashText(Context context) {
        if (flash < 0) {
            return null;
        }
        // Bit 0 of the flash value tells whether the flash fired.
        return context.getString((flash & 1) != 0 ? R.string.exif_flash_on : R.string.exif_flash_off);
    }

    public String getWhiteBalanceText(Context context) {
        if (whiteBalance < 0) {
            return null;
        }
        return context.getString(whiteBalance == 0 ? R.string.exif_white_balance_auto : R.string.exif_white_balance_manual);
    }

    private static String trim(double value) {
        String text = String.format(java.util.Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
