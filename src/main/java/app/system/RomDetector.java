/*
 * Reads system properties by running getprop in a child process and parses ROM version strings.
 * The parsers return fixed defaults, 3.1 or -1, when a property is absent or malformed.
 */
package app.system;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RomDetector {

    public static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            if (emuiVersion != null) {
                // Takes the three characters after the first underscore, e.g. "X_4.1.0" gives
                // "4.1", which parses to 4.1. With no underscore, indexOf returns -1, so parsing
                // starts at index 0.
                int start = emuiVersion.indexOf("_") + 1;
                return Double.parseDouble(emuiVersion.substring(start, start + 3));
            }
        } catch (Exception e) {
            return 3.1;
        }
        return 3.1;
    }

    public static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                // Drops the first character, so "V8" parses to 8 and "V10" to 10.
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is used. Empty output gives null from readLine, and an
            // exec or read failure also returns null.
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    //Ignore
                }
            }
        }
        return line;
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.toUpperCase().contains("HUAWEI");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }
}
