/*
 * Recognizes launch intents carrying the gallery's shortcut action and rebuilds a GroupEntity from
 * a JSON object string that holds one key per field.
 */
package app.intent.shortcut;

import android.content.Intent;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;

import org.json.JSONObject;

public class ShortcutIntents {
    public static boolean isShortcutIntent(Intent intent) {
        // Null intents and intents without an action are never treated as shortcuts.
        if (intent != null && intent.getAction() != null) {
            // 忽略从最近任务恢复的启动
            boolean launchedFromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
            // A launch restored from recents returns false even when the action matches.
            if (launchedFromHistory)
                return false;
            return "com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction());
        }
        return false;
    }

    public static GroupEntity parseGroup(String json) {
        GroupEntity group = new GroupEntity();
        // Null or empty input yields a group with default field values rather than null.
        if (TextUtils.isEmpty(json)) {
            return group;
        }

        try {
            // The opt getters fill absent keys with 0, an empty string or false; malformed JSON
            // throws here and is caught, so the caller still gets the default group. An exception
            // from a later setter would leave the fields set before it in place.
            JSONObject jsonObject = new JSONObject(json);
            group.setId(jsonObject.optInt("id"));
            group.setBucketId(jsonObject.optInt("bucketId"));
            group.setBucketName(jsonObject.optString("bucketName"));
            group.setCount(jsonObject.optInt("count"));
            group.setImageCount(jsonObject.optInt("imageCount"));
            group.setVideoCount(jsonObject.optInt("videoCount"));
            group.setPath(jsonObject.optString("path"));
            group.setCoverPath(jsonObject.optString("coverPath"));
            group.setOrientation(jsonObject.optInt("orientation"));
            group.setDateTaken(jsonObject.optInt("dateTaken"));
            group.setLastModify(jsonObject.optInt("lastModify"));
            group.setSelected(jsonObject.optBoolean("isSelected"));
            group.setSize(jsonObject.optInt("size"));
            group.setAlbumPath(jsonObject.optString("albumPath"));
            group.setEndTime(jsonObject.optLong("endTime"));
            group.setStartTime(jsonObject.optLong("startTime"));
            group.setSort(jsonObject.optInt("sort"));
            group.setDefaultSort(jsonObject.optInt("defaultSort"));
            group.setAlbumType(jsonObject.optInt("albumType"));
            group.setDataType(jsonObject.optInt("dataType"));
            group.setHide(jsonObject.optBoolean("isHide"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group;
    }

}
