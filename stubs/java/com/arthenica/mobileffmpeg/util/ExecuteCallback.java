// Stand-in for com.arthenica.mobileffmpeg.util.ExecuteCallback (mobile-ffmpeg, not served here):
// apply receives the return code (0 success, 255 cancelled) and ffmpeg's output.
package com.arthenica.mobileffmpeg.util;

public interface ExecuteCallback {
    void apply(int returnCode, String log);
}
