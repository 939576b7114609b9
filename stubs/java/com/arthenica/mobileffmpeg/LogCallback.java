// Stand-in for com.arthenica.mobileffmpeg.LogCallback (mobile-ffmpeg, not served here): apply
// receives one line of ffmpeg's output.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
