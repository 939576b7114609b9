// Stand-in for mobile-ffmpeg's asynchronous execute task (not served here), under the shrunk names
// this app calls: it runs the command on the executor the caller gives and hands the return code
// and output to the callback there.
package com.arthenica.mobileffmpeg.h;

import android.os.AsyncTask;

public class a extends AsyncTask<String, Integer, Integer> {
    private final b_2 callback;

    public a(b_2 callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... arguments) {
        int returnCode = com.arthenica.mobileffmpeg.a.execute(arguments);
        callback.a(returnCode, com.arthenica.mobileffmpeg.a.getLastCommandOutput());
        return returnCode;
    }
}
