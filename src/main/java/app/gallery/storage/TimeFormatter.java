/*
 * Formats timestamps and durations as strings. formatDateLabel fetches the application Resources
 * and locale into static fields on first use and reuses them afterwards. formatWithPattern uses
 * the JVM default locale, and formatDuration is pure arithmetic.
 */
package app.gallery.storage;

import android.content.res.Resources;

import app.gallery.ResourceIds2;

import com.util.library.ActivityStack;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式化工具
 * 将时间戳转换为人类可读的格式
 */
public class TimeFormatter {
    
    private static Resources resources;
    private static Locale locale;

    /**
     * 使用默认格式格式化时间标签
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDateLabel(long timestamp) {
        if (resources == null) {
            resources = ActivityStack.getInstance().getApplication().getResources();
        }
        if (locale == null) {
            locale = resources.getConfiguration().locale;
        }
        // A new SimpleDateFormat is built on every call; the statics hold only the Resources and
        // the Locale, not a formatter.
        return new SimpleDateFormat(resources.getString(ResourceIds2.defaultDatePattern), locale).format(timestamp);
    }

    /**
     * 使用自定义模式格式化时间
     * @param timestamp 时间戳（毫秒）
     * @param pattern 日期格式模式
     * @return 格式化后的时间字符串
     */
    public static String formatWithPattern(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(timestamp);
    }

    /**
     * 格式化时间间隔（毫秒转为 HH:mm:ss），不足一秒时返回 "00:01"
     * @param milliseconds 时间间隔（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long milliseconds) {
        // Fractions of a second are dropped. 3,725,000 ms gives 3725 s, then 62 min 5 s, then 1 h
        // 2 min, rendered as "01:02:05"; 45,000 ms gives "00:45".
        int totalSeconds = (int) (milliseconds / 1000L);
        int minutes = 0;
        int seconds = totalSeconds;
        if (totalSeconds >= 60) {
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
        }
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        // A lower part that is zero is padded as ":00" only when a higher part exists. 600,000 ms
        // becomes "10:00", and exactly one hour becomes "01:00:00". Hours above 99 print with
        // three digits.
        String durationStr = null;
        if (hours > 0) {
            durationStr = (hours < 10 ? ("0" + hours) : ("" + hours));
        }
        if (minutes > 0) {
            if (durationStr == null) {
                durationStr = (minutes < 10 ? ("0" + minutes) : ("" + minutes));
            } else {
                durationStr = minutes < 10 ? (durationStr + ":0" + minutes) : (durationStr + ":" + minutes);
            }
        } else if (durationStr != null) {
            durationStr = durationStr + ":00";
        }
        if (seconds > 0) {
            if (durationStr != null) {
                durationStr = seconds < 10 ? (durationStr + ":0" + seconds) : (durationStr + ":" + seconds);
            } else {
                durationStr = seconds < 10 ? ("00:0" + seconds) : ("00:" + seconds);
            }
        } else if (durationStr != null) {
            durationStr = durationStr + ":00";
        }
        // Zero, negative or sub-second input leaves every part zero, so the result is "00:01"
        // rather than "00:00".
        return durationStr == null ? "00:01" : durationStr;
    }
}
