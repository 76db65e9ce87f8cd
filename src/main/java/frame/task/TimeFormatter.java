package frame.task;

/**
 * Formats a millisecond duration as HH:MM:SS.
 */
public class TimeFormatter {
    public static String formatDuration(long j) {
        // Durations of 1 ms or less give zero; up to 1000 ms they round up to one second.
        if (j <= 1) {
            return "00:00:00";
        }
        if (j <= 1000) {
            return "00:00:01";
        }
        // Example: 3725000 ms is 3725 s, which gives "01:02:05"; hours are not capped at 24.
        int i = (int) (j / 1000);
        int[] is = new int[3];
        is[0] = i / 3600;
        is[1] = (i / 60) % 60;
        is[2] = i % 60;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i2 = 0; i2 < 3; i2++) {
            if (is[i2] < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(is[i2]);
            if (i2 != 2) {
                stringBuilder.append(":");
            }
        }
        return stringBuilder.toString();
    }
}
