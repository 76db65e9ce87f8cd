/*
 * Formats milliseconds as zero-padded hours:minutes:seconds, truncating to whole seconds, except
 * that 2 ms up to one second shows as 00:00:01.
 */
package frame.task;

public class TimeFormatter {
    public static String formatDuration(long millis) {
        if (millis <= 1) {
            return "00:00:00";
        }
        if (millis <= 1000) {
            return "00:00:01";
        }
        // Example: 3,725,000 ms is 3725 s, which gives "01:02:05"; hours are not capped, so 100 h
        // prints "100:00:00".
        int totalSeconds = (int) (millis / 1000);
        int[] parts = new int[3];
        parts[0] = totalSeconds / 3600;
        parts[1] = (totalSeconds / 60) % 60;
        parts[2] = totalSeconds % 60;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (parts[i] < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(parts[i]);
            if (i != 2) {
                stringBuilder.append(":");
            }
        }
        return stringBuilder.toString();
    }
}
