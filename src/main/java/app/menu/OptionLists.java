/*
 * Builds the item lists for the app's choice popups. Each method allocates a new list and reads
 * the current setting from AppPreferences or DisplayDefaults. It creates the item matching that
 * value with a checked factory and the rest unchecked; a value that matches no item leaves none
 * checked. Item order is menu order, so callers that map a picked position back to a setting
 * depend on it. Most sort lists end with an unchecked "more" entry.
 */
package app.menu;

import app.gallery.ResourceIds2;
import app.gallery.core.StringIds;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;

import com.util.library.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表构建工具类
 * 构建各弹出菜单的选项，当前值对应的项以选中状态创建
 */
public class OptionLists {

    /**
     * 构建列数选项（2 至 4 列）
     * @return 选项列表
     */
    public static List<MenuItem2> columnOptions() {
        // Labels come from one format string filled with 2, 3 and 4. The same number is the item's
        // first argument and the value compared with DisplayDefaults.sortMode, so the initial 3
        // checks the middle entry.
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        String twoColLabel = ActivityStack.getInstance().getApplication().getString(ResourceIds2.columnCountFormat, String.valueOf(2));
        String threeColLabel = ActivityStack.getInstance().getApplication().getString(ResourceIds2.columnCountFormat, String.valueOf(3));
        String fourColLabel = ActivityStack.getInstance().getApplication().getString(ResourceIds2.columnCountFormat, String.valueOf(4));
        items.add(DisplayDefaults.sortMode == 2 ? MenuItem2.createCheckedWithLabel(2, twoColLabel) : MenuItem2.createWithLabel(2, twoColLabel));
        items.add(DisplayDefaults.sortMode == 3 ? MenuItem2.createCheckedWithLabel(3, threeColLabel) : MenuItem2.createWithLabel(3, threeColLabel));
        items.add(DisplayDefaults.sortMode == 4 ? MenuItem2.createCheckedWithLabel(4, fourColLabel) : MenuItem2.createWithLabel(4, fourColLabel));
        return items;
    }

    /**
     * 构建排序选项菜单
     * @return 选项列表
     */
    public static List<MenuItem2> sortOptions() {
        // Codes map to entries out of numeric order: 1 date, 5 modified, 2 name, 7 size, 3 path, 6
        // type. Code 4 has no entry, so that stored value leaves nothing checked.
        int sortType = AppPreferences.getInstance().getSortType();
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        items.add(sortType == 1 ? MenuItem2.createChecked(ResourceIds2.sortByDate) : MenuItem2.create(ResourceIds2.sortByDate));
        items.add(sortType == 5 ? MenuItem2.createChecked(ResourceIds2.sortByModified) : MenuItem2.create(ResourceIds2.sortByModified));
        items.add(sortType == 2 ? MenuItem2.createChecked(ResourceIds2.sortByName) : MenuItem2.create(ResourceIds2.sortByName));
        items.add(sortType == 7 ? MenuItem2.createChecked(ResourceIds2.sortBySize) : MenuItem2.create(ResourceIds2.sortBySize));
        items.add(sortType == 3 ? MenuItem2.createChecked(ResourceIds2.sortByPath) : MenuItem2.create(ResourceIds2.sortByPath));
        items.add(sortType == 6 ? MenuItem2.createChecked(ResourceIds2.sortByType) : MenuItem2.create(ResourceIds2.sortByType));
        items.add(MenuItem2.create(ResourceIds2.sortMore));
        return items;
    }

    /**
     * 构建二选一的开关选项
     * @return 选项列表
     */
    public static List<MenuItem2> toggleOptions() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // Exactly one of the two entries is checked: the first when the timeline flag is false,
        // the second when it is true.
        boolean isTimeline = AppPreferences.getInstance().isAlbumImageTimeline();
        items.add(!isTimeline ? MenuItem2.createChecked(ResourceIds2.ascendingLabel) : MenuItem2.create(ResourceIds2.ascendingLabel));
        items.add(isTimeline ? MenuItem2.createChecked(ResourceIds2.reverseLabel) : MenuItem2.create(ResourceIds2.reverseLabel));
        return items;
    }

    /**
     * 构建排序选项菜单
     * @param isAlbum 为 true 时读取相册排序类型，并额外加入首项
     * @return 选项列表
     */
    public static List<MenuItem2> viewOptions(boolean isAlbum) {
        AppPreferences prefs = AppPreferences.getInstance();
        int sortType = isAlbum ? prefs.getAlbumSortType() : prefs.getOtherAlbumSortType();
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // The custom entry (code 0) exists only for albums, so in album mode every later entry
        // sits one position lower, giving 7 items instead of 6. In non-album mode a stored 0
        // checks nothing.
        if (isAlbum) {
            items.add(sortType == 0 ? MenuItem2.createChecked(ResourceIds2.sortByCustom) : MenuItem2.create(ResourceIds2.sortByCustom));
        }
        items.add(sortType == 1 ? MenuItem2.createChecked(ResourceIds2.sortByTime) : MenuItem2.create(ResourceIds2.sortByTime));
        items.add(sortType == 2 ? MenuItem2.createChecked(ResourceIds2.sortByTitle) : MenuItem2.create(ResourceIds2.sortByTitle));
        items.add(sortType == 7 ? MenuItem2.createChecked(ResourceIds2.sortBySize) : MenuItem2.create(ResourceIds2.sortBySize));
        items.add(sortType == 3 ? MenuItem2.createChecked(ResourceIds2.sortByPath) : MenuItem2.create(ResourceIds2.sortByPath));
        items.add(sortType == 4 ? MenuItem2.createChecked(ResourceIds2.sortByCount) : MenuItem2.create(ResourceIds2.sortByCount));
        items.add(MenuItem2.create(ResourceIds2.sortMore));
        return items;
    }

    /**
     * 构建日期格式选项菜单
     * @return 选项列表
     */
    public static List<MenuItem2> layoutOptions() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // Relative is checked when dateFormatMode equals timeFormatMode, and short when it equals
        // dateStyleShort. There is no entry for dateStyleLong, so mode 2 leaves both unchecked.
        items.add(DisplayDefaults.dateFormatMode == DisplayDefaults.timeFormatMode ? MenuItem2.createChecked(ResourceIds2.relativeDateLabel)
                : MenuItem2.create(ResourceIds2.relativeDateLabel));
        items.add(DisplayDefaults.dateFormatMode == DisplayDefaults.dateStyleShort ? MenuItem2.createChecked(ResourceIds2.shortDateLabel)
                : MenuItem2.create(ResourceIds2.shortDateLabel));
        return items;
    }

    /**
     * 构建列数选项（2 至 5 列）
     * @return 选项列表
     */
    public static List<MenuItem2> gridOptions() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        String twoColLabel = ActivityStack.getInstance().getApplication().getString(ResourceIds2.columnCountFormat, String.valueOf(2));
        String threeColLabel = ActivityStack.getInstance().getApplication().getString(ResourceIds2.columnCountFormat, String.valueOf(3));
        String fourColLabel = ActivityStack.getInstance().getApplication().getString(ResourceIds2.columnCountFormat, String.valueOf(4));
        String fiveColLabel = ActivityStack.getInstance().getApplication().getString(ResourceIds2.columnCountFormat, String.valueOf(5));
        // Same scheme as columnOptions, but for 2 to 5 columns compared against
        // DisplayDefaults.groupMode, whose initial 4 checks the third entry.
        items.add(DisplayDefaults.groupMode == 2 ? MenuItem2.createCheckedWithLabel(2, twoColLabel) : MenuItem2.createWithLabel(2, twoColLabel));
        items.add(DisplayDefaults.groupMode == 3 ? MenuItem2.createCheckedWithLabel(3, threeColLabel) : MenuItem2.createWithLabel(3, threeColLabel));
        items.add(DisplayDefaults.groupMode == 4 ? MenuItem2.createCheckedWithLabel(4, fourColLabel) : MenuItem2.createWithLabel(4, fourColLabel));
        items.add(DisplayDefaults.groupMode == 5 ? MenuItem2.createCheckedWithLabel(5, fiveColLabel) : MenuItem2.createWithLabel(5, fiveColLabel));
        return items;
    }

    /**
     * 构建三个固定选项，均为未选中状态
     * @return 选项列表
     */
    public static List<MenuItem2> fixedOptions() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // No setting is read, so none of the three scale entries is ever checked.
        items.add(MenuItem2.create(ResourceIds2.scaleFit));
        items.add(MenuItem2.create(ResourceIds2.scaleFill));
        items.add(MenuItem2.create(ResourceIds2.scaleOriginal));
        return items;
    }

    /**
     * 构建排序选项菜单
     * @return 选项列表
     */
    public static List<MenuItem2> displayOptions() {
        // Group sort codes are 3 for duration (listed first), then 1 time, 2 title and 4 count;
        // any other stored value checks nothing.
        int sortType = AppPreferences.getInstance().getGroupSortType();
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        items.add(sortType == 3 ? MenuItem2.createChecked(ResourceIds2.sortByDuration) : MenuItem2.create(ResourceIds2.sortByDuration));
        items.add(sortType == 1 ? MenuItem2.createChecked(ResourceIds2.sortByTime) : MenuItem2.create(ResourceIds2.sortByTime));
        items.add(sortType == 2 ? MenuItem2.createChecked(ResourceIds2.sortByTitle) : MenuItem2.create(ResourceIds2.sortByTitle));
        items.add(sortType == 4 ? MenuItem2.createChecked(ResourceIds2.sortByCount) : MenuItem2.create(ResourceIds2.sortByCount));
        items.add(MenuItem2.create(ResourceIds2.sortMore));
        return items;
    }

    /**
     * 构建排序选项，末项以 -1 为标识
     * @return 选项列表
     */
    public static List<MenuItem2> groupOptions() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        int sortType = AppPreferences.getInstance().getDetailSortType();
        // These six entries use StringIds rather than ResourceIds2, with codes 1 to 6 in list
        // order.
        items.add(sortType == 1 ? MenuItem2.createChecked(StringIds.sortByDate) : MenuItem2.create(StringIds.sortByDate));
        items.add(sortType == 2 ? MenuItem2.createChecked(StringIds.sortByName) : MenuItem2.create(StringIds.sortByName));
        items.add(sortType == 3 ? MenuItem2.createChecked(StringIds.sortBySize) : MenuItem2.create(StringIds.sortBySize));
        items.add(sortType == 4 ? MenuItem2.createChecked(StringIds.sortByType) : MenuItem2.create(StringIds.sortByType));
        items.add(sortType == 5 ? MenuItem2.createChecked(StringIds.sortByResolution) : MenuItem2.create(StringIds.sortByResolution));
        items.add(sortType == 6 ? MenuItem2.createChecked(StringIds.sortRandom) : MenuItem2.create(StringIds.sortRandom));
        // Unlike the other lists, the closing "more" entry is built with id -1 and its text is
        // resolved here, so a handler can recognize it by that id.
        items.add(MenuItem2.createWithLabel(-1, ActivityStack.getInstance().getApplication().getString(ResourceIds2.sortMore)));
        return items;
    }

    /**
     * 构建两项排序选项
     * @return 选项列表
     */
    public static List<MenuItem2> timeOptions() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // Only codes 1 and 2 have entries; any other stored value checks neither.
        int sortType = AppPreferences.getInstance().getSimpleSortType();
        items.add(sortType == 1 ? MenuItem2.createChecked(StringIds.sortByDate) : MenuItem2.create(StringIds.sortByDate));
        items.add(sortType == 2 ? MenuItem2.createChecked(StringIds.sortByName) : MenuItem2.create(StringIds.sortByName));
        return items;
    }

    /**
     * 构建排序方向选项
     * @return 选项列表
     */
    public static List<MenuItem2> orderOptions() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        int viewAs = AppPreferences.getInstance().getPrivacyViewAs();
        // The privacy view-as preference is compared with DisplayDefaults.orderDescending
        // (initially 2) and orderAscending (initially 1), read at call time. Descending is listed
        // first.
        items.add(viewAs == DisplayDefaults.orderDescending ? MenuItem2.createChecked(ResourceIds2.descendingLabel) : MenuItem2.create(ResourceIds2.descendingLabel));
        items.add(viewAs == DisplayDefaults.orderAscending ? MenuItem2.createChecked(ResourceIds2.ascendingLabel) : MenuItem2.create(ResourceIds2.ascendingLabel));
        return items;
    }

    /**
     * 构建二选一的开关选项
     * @return 选项列表
     */
    public static List<MenuItem2> hiddenOptions() {
        boolean showVideoFolder = AppPreferences.getInstance().isShowVideoFolder();
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // The flag is inverted relative to the labels: false checks the normal entry and true
        // checks the reverse one, so exactly one is checked.
        items.add(showVideoFolder ? MenuItem2.create(ResourceIds2.normalLabel) : MenuItem2.createChecked(ResourceIds2.normalLabel));
        items.add(showVideoFolder ? MenuItem2.createChecked(ResourceIds2.reverseLabel) : MenuItem2.create(ResourceIds2.reverseLabel));
        return items;
    }
}
