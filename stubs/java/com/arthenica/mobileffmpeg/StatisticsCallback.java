// Stand-in for com.arthenica.mobileffmpeg.StatisticsCallback (mobile-ffmpeg, not served here): apply
// receives the statistics of each progress line.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
