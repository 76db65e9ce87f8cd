package app.download.control;

/**
 * Control over which downloads may run, by mode and key. No control is configured in this app:
 * the switch is off and every key is allowed (1); 2 would block a download.
 */
public class DownloadSwitch {

    public static boolean isEnabled() {
        return false;
    }

    public static int resolve(int mode, String key) {
        return 1;
    }
}
