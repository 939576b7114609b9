// Stand-in for com.arthenica.mobileffmpeg.Config (mobile-ffmpeg, not served here), under the shrunk
// names this app calls: a enables the log callback, c the statistics callback, f resets the
// statistics. Statistics come from ffmpeg's own progress lines ("frame=... time=00:00:01.56 ...").
package com.arthenica.mobileffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    private static final Pattern PROGRESS = Pattern.compile("^(?:frame|size)=.*time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static volatile c_2 logCallback;
    private static volatile g_2 statisticsCallback;
    private static volatile f_2 lastReceivedStatistics = new f_2(0);

    public static void a(c_2 callback) {
        logCallback = callback;
    }

    public static void c(g_2 callback) {
        statisticsCallback = callback;
    }

    public static void f() {
        lastReceivedStatistics = new f_2(0);
    }

    /**
     * Called for each line ffmpeg prints, on the thread that runs the command.
     */
    static void received(String line) {
        if (logCallback != null) logCallback.a(new d_2(line));
        Matcher m = PROGRESS.matcher(line);
        if (m.find()) {
            // Example: 00:01:02.50 gives 62500 ms.
            int seconds = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60 + Integer.parseInt(m.group(3));
            int time = seconds * 1000 + Integer.parseInt((m.group(4) + "00").substring(0, 3));
            lastReceivedStatistics = new f_2(time);
            if (statisticsCallback != null) statisticsCallback.a(lastReceivedStatistics);
        }
    }
}
