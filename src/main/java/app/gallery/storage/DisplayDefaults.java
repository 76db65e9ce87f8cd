/*
 * Holds process-wide mutable static settings with their starting values; DateLabelFormatter and
 * OptionLists read these fields directly.
 */
package app.gallery.storage;

/**
 * 全局显示设置的静态状态及其初始值
 */
public class DisplayDefaults {
    
    public static int sortMode = 3;
    
    public static int orderAscending = 1;
    
    public static int orderDescending = 2;

    public static boolean hideFolders = false;

    public static int recentLimit = 30;

    public static int columnsSmall = 3;

    public static int columnsLarge = 8;

    public static boolean showTitles = false;

    public static boolean showCounts = false;

    public static boolean showDates = false;

    public static boolean useThumbnails = true;

    public static boolean autoPlay = false;

    public static boolean keepScreenOn = false;

    public static boolean allowDelete = false;

    /**
     * Compared by OptionLists.gridOptions against 2 to 5, so the initial 4 checks the four-column
     * entry.
     */
    public static int groupMode = 4;

    public static int defaultGroup = 1;

    public static int secondGroup = 2;

    public static int lastPage = 0;

    /** 当前日期样式，与下方三个样式值比较 */
    public static int dateFormatMode = 0;

    /**
     * Relative day labels are active whenever dateFormatMode equals this value, which is true with
     * both initial values of 0.
     */
    public static int timeFormatMode = 0;
    
    public static int dateStyleShort = 1;
    
    public static int dateStyleLong = 2;
}
