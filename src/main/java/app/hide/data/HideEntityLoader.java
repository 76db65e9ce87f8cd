/*
 * Reads the hide marker file and turns its JSON array into ImageEntity objects, one per object
 * element. A missing, empty or malformed file yields an empty list rather than an exception, so
 * callers only need to check isEmpty.
 */
package app.hide.data;

import android.text.TextUtils;

import app.gallery.storage.StoragePaths;

import com.prisario.gallery.entity.ImageEntity;
import com.util.library.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HideEntityLoader {

    public static List<ImageEntity> loadHideEntities() {

        String hideFilePath = StoragePaths.getHideFileMarkerPath();
        List<ImageEntity> imageEntities = new ArrayList<>();
        String readHideFileString = readHideFile(hideFilePath);
        // readHideFile may return null, which is handled the same way as empty text.
        if (readHideFileString == null || TextUtils.isEmpty(readHideFileString)) {
            return imageEntities;
        }
        try {
            // Only this parse can throw JSONException, since the opt getters below return
            // defaults; malformed text therefore returns an empty list.
            JSONArray jsonArray = new JSONArray(readHideFileString);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element yields null here and is skipped.
                JSONObject jsonArrayItem = jsonArray.optJSONObject(i);
                if (jsonArrayItem == null) {
                    continue;
                }
                ImageEntity imageEntity = new ImageEntity();
                // Missing keys fall back to org.json defaults: 0 for the long and int fields, an
                // empty string for the text fields, and NaN for latitude and longitude.
                imageEntity.setId(jsonArrayItem.optLong("_id"));
                // The long is narrowed to int, keeping only its low 32 bits.
                imageEntity.setBucketId((int) jsonArrayItem.optLong("bucketId"));
                imageEntity.setBucketName(jsonArrayItem.optString("bucketName"));
                imageEntity.setDateTaken(jsonArrayItem.optLong("datetaken"));
                imageEntity.setPath(jsonArrayItem.optString("path"));
                imageEntity.setWidth(jsonArrayItem.optInt("width"));
                imageEntity.setHeight(jsonArrayItem.optInt("height"));
                imageEntity.setLatitude(jsonArrayItem.optDouble("latitude"));
                imageEntity.setLongitude(jsonArrayItem.optDouble("longitude"));
                imageEntity.setSize(jsonArrayItem.optLong("size"));
                imageEntity.setLocation(jsonArrayItem.optString("location"));
                imageEntity.setFullAddress(jsonArrayItem.optString("fullAddress"));
                imageEntity.setOrientation(jsonArrayItem.optInt("orientation"));
                imageEntity.setDuration(jsonArrayItem.optLong("duration"));
                imageEntity.setEncryptTime(jsonArrayItem.optLong("encryptTime"));
                // 文件中的类型 1 对应类型 3，其余为 1
                imageEntity.setMediaType(jsonArrayItem.optInt("fileInfoType") == 1 ? 3 : 1);
                imageEntity.setTrashTime(jsonArrayItem.optLong("trashTime"));
                imageEntity.setTempEncryptAlbum(jsonArrayItem.optString("tempEncrtptAlbum"));
                imageEntities.add(imageEntity);
            }
        } catch (JSONException ignore) {
        }
        return imageEntities;
    }

    public static String readHideFile(String hideFileMarkerPath) {
        // Wraps the path in a File and lets IoUtils do the reading; the result goes straight back
        // to the checks in loadHideEntities.
        File hideFile = new File(hideFileMarkerPath);
        return IoUtils.readFile(hideFile);
    }
}
