/*
 * Reads and writes the gallery's user settings as single values in two private SharedPreferences
 * files, "image_preference" and "app_sp", reached through the application object that
 * ActivityStack holds. Each accessor looks the file up again on every call and keeps no reference,
 * so the class holds no state beyond its singleton. A setting must be read and written with the
 * same file name and key; reading a key from the other file returns the getter's default without
 * any error. Writes go through apply, so the next read sees the new value at once while the disk
 * write happens later. Two setters also update static fields in DisplayDefaults.
 */
package app.gallery.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.library.ActivityStack;

public class AppPreferences {

    /**
     * Declared volatile so that, with the double-checked locking in getInstance, another thread
     * never sees a reference to a partly built instance.
     */
    private volatile static AppPreferences instance;

    private AppPreferences() {
    }

    /**
     * The first null test skips locking once the instance exists. The second test, inside the
     * lock, stops two threads that both passed the first test from each creating an instance.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * This flag is kept in "image_preference", while the leave-folder lock flag next to it is kept
     * in "app_sp". setLockImmediately writes to the same file and key, and the value is false
     * until it is first set.
     */
    public boolean isLockImmediately() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).getBoolean("key_lock_immediately", false);
    }

    public boolean isLockWhenLeaveFolder() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_lock_when_leave_folder", false);
    }

    public boolean isAlbumSortReversed() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_main_album_sort_reverse", false);
    }

    public boolean isDayNight() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_day_night", false);
    }

    public boolean isOtherAlbumSortReverse() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_other_album_sort_reverse", false);
    }

    public boolean isPrivacyFolderSortReverse() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_privacy_folder_sort_reverse", false);
    }

    public boolean isPrivacyGridSortReverse() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_privacy_grid_sort_reverse", false);
    }

    public boolean isReplaceCollagePathVersion() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_replace_collage_path_version", false);
    }

    public boolean isShuffleSlide() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_suffle_slide", false);
    }

    public boolean isEnglishCollation() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).getBoolean("key_is_use_english", false);
    }

    /**
     * This defaults to true, unlike most boolean flags here, which default to false. A fresh
     * install therefore reads this one as on.
     */
    public boolean isVideoAlbumShowType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_video_album_show_type", true);
    }

    /**
     * The string is stored exactly as given. Passing null removes the key, which is how
     * SharedPreferences.Editor treats a null value, so getSafeNumberPassword then returns null
     * again.
     */
    public void setSafeNumberPassword(String password) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).edit().putString("key_safe_number_password", password).apply();
    }

    public void setSafePassword(String password) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).edit().putString("key_safe_password", password).apply();
    }

    public void setLockImmediately(boolean lock) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).edit().putBoolean("key_lock_immediately", lock).apply();
    }

    public void setLockWhenLeaveFolder(boolean lock) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putBoolean("key_lock_when_leave_folder", lock).apply();
    }

    /**
     * The int is stored with no range check, and getPrivateFolderSortType reads back whatever was
     * passed. Until the first call, that getter returns 3.
     */
    public void setPrivateFolderSortType(int type) {
        SharedPreferences.Editor edit = ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        edit.putInt("private_folder_sort_type", type);
        edit.apply();
    }

    public void setPrivateGridSortType(int type) {
        SharedPreferences.Editor edit = ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        edit.putInt("private_grid_sort_type", type);
        edit.apply();
    }

    public void setPrivacySortType(int type) {
        SharedPreferences.Editor edit = ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        edit.putInt("privacy_sort_type", type);
        edit.apply();
    }

    public void setAlbumImageSortType(int type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("key_album_image_sort_type", type).apply();
    }

    public void setAlbumSortType(int type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("key_album_sort_type", type).apply();
    }

    public void setOtherAlbumSortType(int type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("key_other_album_sort_type", type).apply();
    }

    /**
     * DisplayDefaults.sortMode is updated in memory before the value is persisted under
     * key_album_view_size. Code that reads the static field sees the new value without going
     * through preferences.
     */
    public void setAlbumViewSize(int type) {
        DisplayDefaults.sortMode = type;
        SharedPreferences.Editor edit = ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        edit.putInt("key_album_view_size", type);
        edit.apply();
    }

    public void setAlbumImageTimeline(boolean type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putBoolean("key_is_album_image_timeline", type).apply();
    }

    public void setImageAutoColumn(int type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("key_image_auto_column", type).apply();
    }

    public void setCloseTip(int type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).edit().putInt("key_close_tip", type).apply();
    }

    public void setDateViewType(int type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("key_date_view_type", type).apply();
    }

    /**
     * This sets DisplayDefaults.groupMode and stores columns_size, then writes 0 to
     * key_image_auto_column through setImageAutoColumn. Choosing a column count therefore always
     * resets that second value, using two separate apply calls.
     */
    public void setColumnsSize(int type) {
        DisplayDefaults.groupMode = type;
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("columns_size", type).apply();
        setImageAutoColumn(0);
    }

    public void setPrivacyViewAs(int type) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("key_privacy_view_as", type).apply();
    }

    /**
     * The current value is read through isAlbumImageSortReverse, which gives false when unset, and
     * its inverse is written. The first call on a fresh install stores true. The read and the
     * write are separate steps, not one edit.
     */
    public void toggleAlbumImageSortReverse() {
        boolean reverse =!isAlbumImageSortReverse();
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putBoolean("key_album_image_sort_reverse", reverse).apply();
    }

    public void setReplaceCollagePathVersion(boolean flag) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putBoolean("key_replace_collage_path_version", flag).apply();
    }

    public void toggleOtherAlbumSortReverse() {
        boolean reverse =!isOtherAlbumSortReverse();
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putBoolean("key_other_album_sort_reverse", reverse).apply();
    }

    public void setVideoAlbumShowType(boolean flag) {
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putBoolean("key_video_album_show_type", flag).apply();
    }

    /**
     * This works the same way as the other toggles: it reads the flag through its getter, which
     * gives false when unset, and writes back the inverse.
     */
    public void togglePrivacyFolderSortReverse() {
        boolean reverse =!isPrivacyFolderSortReverse();
        SharedPreferences.Editor edit = ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_privacy_folder_sort_reverse", reverse);
        edit.apply();
    }

    public void togglePrivacyGridSortReverse() {
        boolean reverse = !isPrivacyGridSortReverse();
        ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putBoolean("key_privacy_grid_sort_reverse", reverse).apply();
    }

    /**
     * Read from "image_preference" rather than "app_sp", with 5 returned when the key was never
     * written.
     */
    public int getAlbumListDivide() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).getInt("key_album_list_divide", 5);
    }

    /**
     * The fallback differs for each sort type: album image 3, album 0, other album 1, private
     * folder 3, private grid 2 and privacy 2. Code that compares against an unset value must use
     * the matching getter's fallback.
     */
    public int getAlbumImageSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_album_image_sort_type", 3);
    }

    public int getCloseTip() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).getInt("key_close_tip", 0);
    }

    public int getColumnsSize() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("columns_size", 4);
    }

    public boolean isAutoPlaySlide() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_auto_play_slide", false);
    }

    public boolean isLocationsAlbumShown() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_is_show_location_album", true);
    }

    public boolean isShowPicAddr() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_show_pic_addr", false);
    }

    public boolean isShowPicTime() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_show_pic_time", false);
    }

    /**
     * Returns null when nothing is stored, so callers can tell that no value was set from a stored
     * string.
     */
    public String getSafeNumberPassword() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).getString("key_safe_number_password", null);
    }

    public String getSafePassword() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE).getString("key_safe_password", null);
    }

    public int getAlbumSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_album_sort_type", 0);
    }

    public int getOtherAlbumSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_other_album_sort_type", 1);
    }

    public int getPrivateFolderSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("private_folder_sort_type", 3);
    }

    public int getPrivateGridSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("private_grid_sort_type", 2);
    }

    public int getPrivacySortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("privacy_sort_type", 2);
    }

    /**
     * The fallback is DisplayDefaults.orderDescending, read at call time, so it follows whatever
     * that static field holds when no value has been saved.
     */
    public int getPrivacyViewAs() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_privacy_view_as", DisplayDefaults.orderDescending);
    }

    public int getSlideAnimType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_slide_anim_type", 0);
    }

    public boolean isAlbumImageSortReverse() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_album_image_sort_reverse", false);
    }

    /**
     * Both the timeline flag and the view-as-list flag default to true.
     */
    public boolean isAlbumImageTimeline() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_is_album_image_timeline", true);
    }

    public boolean isViewAsList() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_view_as_list", true);
    }

    public boolean isAutoPlayVideo() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_auto_play_video", false);
    }

    public boolean isPicturesSystemAlbum() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_pictures_system_album", false);
    }

    /**
     * The four sort-type getters that follow each use their own key, and all of them return 1 when
     * unset.
     */
    public int getSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_sort_type", 1);
    }

    public int getGroupSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_group_sort_type", 1);
    }

    public int getDetailSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_detail_sort_type", 1);
    }

    public int getSimpleSortType() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_simple_sort_type", 1);
    }

    public boolean isRedarIcon() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_is_redar_icon", false);
    }

    public boolean isShowVideoFolder() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_show_video_folder", false);
    }
}
