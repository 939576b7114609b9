// Stand-in for com.arthenica.mobileffmpeg.Statistics (mobile-ffmpeg, not served here), under the
// shrunk names this app calls: d gives the time processed so far, in ms.
package com.arthenica.mobileffmpeg;

public class f_2 {
    private final int time;

    f_2(int time) {
        this.time = time;
    }

    public int d() {
        return time;
    }
}
