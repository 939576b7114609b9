// Stand-in for com.arthenica.mobileffmpeg.LogMessage (mobile-ffmpeg, not served here): getText
// gives the text of one line of ffmpeg's output.
package com.arthenica.mobileffmpeg;

public class LogMessage {
    /**
     * No log level, unlike the library's messages.
     */
    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
