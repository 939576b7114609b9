// Stand-in for com.arthenica.mobileffmpeg.LogCallback (mobile-ffmpeg, not served here), under the
// shrunk names this app calls: a receives one line of ffmpeg's output.
package com.arthenica.mobileffmpeg;

public interface c_2 {
    void a(d_2 message);
}
