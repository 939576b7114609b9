// Stand-in for mobile-ffmpeg's execute callback (not served here), under the shrunk names this app
// calls: a receives the return code (0 success, 255 cancelled) and ffmpeg's output.
package com.arthenica.mobileffmpeg.h;

public interface b_2 {
    void a(int returnCode, String log);
}
