/*
 * Reads this package's version name and last update time from PackageManager for the main-screen
 * 60-day rule, falling back to an invalid result if the lookup fails.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.util.library.DateUtils;
import com.util.library.Logger;

public class VersionInfo {

    private long lastUpdateTime;

    private String versionName;

    private VersionInfo() {
    }

    /**
     * If the lookup throws, the error is logged and the fields keep their defaults of 0 and null,
     * so isValid returns false and the caller skips the check.
     */
    public static VersionInfo fromContext(Context context) {
        VersionInfo info = new VersionInfo();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
            info.setVersionName(packageInfo.versionName);
            info.setLastUpdateTime(packageInfo.lastUpdateTime);
        } catch (Exception e) {
            Logger.error("VersionInfo", e);
        }
        return info;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Both fields are needed: a zero time would make the 60-day difference meaningless, and a null
     * name would break the version comparison.
     */
    public boolean isValid() {
        return lastUpdateTime > 0 && versionName != null;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "lastUpdateTime=" + DateUtils.formatDate(lastUpdateTime, null) +
                ", versionName='" + versionName + "'" +
                '}';
    }
}
