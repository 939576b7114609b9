// Stand-in for com.arthenica.mobileffmpeg.util.AsyncExecuteTask (mobile-ffmpeg, not served here):
// it runs the command on the executor the caller gives and hands the return code and output to the
// callback there.
package com.arthenica.mobileffmpeg.util;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.FFmpeg;

public class AsyncExecuteTask extends AsyncTask<String, Integer, Integer> {
    private final ExecuteCallback callback;

    public AsyncExecuteTask(ExecuteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... arguments) {
        int returnCode = FFmpeg.execute(arguments);
        callback.apply(returnCode, FFmpeg.getLastCommandOutput());
        return returnCode;
    }
}
