// Stand-in for com.arthenica.mobileffmpeg.LogMessage (mobile-ffmpeg, not served here), under the
// shrunk names this app calls: a gives the text of one line of ffmpeg's output.
package com.arthenica.mobileffmpeg;

public class d_2 {
    private final String text;

    d_2(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
