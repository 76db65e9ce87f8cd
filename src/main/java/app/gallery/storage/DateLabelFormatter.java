/*
 * Turns a millisecond timestamp into a date label for grouping media. The constructor fixes the
 * start of today and yesterday when it runs, so an instance keeps those boundaries even after
 * midnight passes. formatDate checks the global DisplayDefaults mode to choose between the
 * relative labels and a SimpleDateFormat built from a resource pattern.
 */
package app.gallery.storage;

import android.content.Context;
import android.content.res.Resources;

import app.gallery.ResourceIds2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期标签格式化器
 * 将时间戳转换为日期标签，相对模式下今天和昨天使用固定标签
 */
public class DateLabelFormatter {
    
    private final Resources resources;
    private final String todayLabel;
    private final String yesterdayLabel;
    private final long todayStartMillis;
    private final long yesterdayStartMillis;
    private SimpleDateFormat dateFormat;

    public DateLabelFormatter(Context context) {
        resources = context.getResources();
        todayLabel = resources.getString(ResourceIds2.today);
        todayStartMillis = startOfToday();
        yesterdayLabel = resources.getString(ResourceIds2.yesterday);
        // Yesterday starts exactly 24 hours (86,400,000 ms) before today's start.
        yesterdayStartMillis = todayStartMillis - 86400000L;
    }

    /**
     * 获取今天开始的时间戳（00:00:00）
     * @return 今天开始的时间戳
     */
    public static long startOfToday() {
        long currentTime = System.currentTimeMillis();
        Date now = new Date(currentTime);
        // Uses the deprecated Date getters, which read the default time zone. At 14:30:15 this
        // gives 14*3600 + 30*60 + 15 = 52215 s, so 52,215,000 ms are subtracted from the current
        // time.
        int secondsFromMidnight = now.getHours() * 60 * 60 +
                now.getMinutes() * 60 +
                now.getSeconds();
        return currentTime - secondsFromMidnight * 1000L;
    }

    /**
     * 格式化日期标签
     * @param timestamp 时间戳
     * @return 格式化后的日期字符串
     */
    public String formatDate(long timestamp) {
        if (DisplayDefaults.dateFormatMode == DisplayDefaults.timeFormatMode) {
            // Both comparisons are strict. A timestamp after today's start gets the today label,
            // one after yesterday's start gets the yesterday label, and anything older falls
            // through to the pattern below.
            if (timestamp > todayStartMillis) {
                return todayLabel;
            }
            if (timestamp > yesterdayStartMillis) {
                return yesterdayLabel;
            }
        }
        // Built lazily once per instance and then reused. Mode 2 (dateStyleLong) picks the long
        // pattern, 1 picks the short one, and any other value, including relative mode's initial
        // 0, picks the default pattern; all use the resources' configured locale.
        if (dateFormat == null) {
            dateFormat = DisplayDefaults.dateFormatMode == DisplayDefaults.dateStyleLong ?
                    new SimpleDateFormat(resources.getString(ResourceIds2.longDatePattern),
                            resources.getConfiguration().locale) :
                    (DisplayDefaults.dateFormatMode == DisplayDefaults.dateStyleShort ?
                            new SimpleDateFormat(resources.getString(ResourceIds2.shortDatePattern),
                                    resources.getConfiguration().locale) :
                            new SimpleDateFormat(resources.getString(ResourceIds2.defaultDatePattern),
                                    resources.getConfiguration().locale));
        }
        return dateFormat.format(timestamp);
    }
}
