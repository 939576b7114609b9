// Stand-in for com.arthenica.mobileffmpeg.Config (mobile-ffmpeg, not served here), with the members
// this app calls: the log and statistics callbacks and resetStatistics. Statistics come from
// ffmpeg's own progress lines ("frame=... time=00:00:01.56 ...").
package com.arthenica.mobileffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    private static final Pattern PROGRESS = Pattern.compile("^(?:frame|size)=.*time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics = new Statistics(0);

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = new Statistics(0);
    }

    /**
     * Called for each line ffmpeg prints, on the thread that runs the command.
     */
    static void received(String line) {
        if (logCallback != null) logCallback.apply(new LogMessage(line));
        Matcher m = PROGRESS.matcher(line);
        if (m.find()) {
            // Example: 00:01:02.50 gives 62500 ms.
            int seconds = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60 + Integer.parseInt(m.group(3));
            int time = seconds * 1000 + Integer.parseInt((m.group(4) + "00").substring(0, 3));
            // Only the time is kept; the library's Statistics also carry frame number, size,
            // bitrate and speed.
            lastReceivedStatistics = new Statistics(time);
            if (statisticsCallback != null) statisticsCallback.apply(lastReceivedStatistics);
        }
    }
}
