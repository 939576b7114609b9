// Stand-in for com.arthenica.mobileffmpeg.StatisticsCallback (mobile-ffmpeg, not served here), under
// the shrunk names this app calls: a receives the statistics of each progress line.
package com.arthenica.mobileffmpeg;

public interface g_2 {
    void a(f_2 statistics);
}
