// Stand-in for com.arthenica.mobileffmpeg.Statistics (mobile-ffmpeg, not served here): getTime
// gives the time processed so far, in ms.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
