/*
 * Formats a millisecond duration as minutes and seconds, adding an hours field when the duration
 * reaches at least one hour.
 */
package tellenix.bokercc;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    /**
     * 毫秒转为 "mm:ss"，超过一小时为 "h:mm:ss"
     */
    public static String getFormatTime(long millis) {
        // Negative input counts as zero; 3,725,000 ms gives 3725 s, which formats as 1:02:05.
        final long seconds = Math.max(0, millis) / 1000;
        final long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
