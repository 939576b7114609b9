/*
 * Plays a video on loop and, on request, runs FFmpeg in the background to scale the video and cut
 * its centre to a target width and height. Callers start the screen through newIntent, whose
 * extras onCreate reads back. crop blocks a second run with the cropping flag, which the FFmpeg
 * callback clears on the UI thread before it either returns the output path or shows an error.
 * Back and the cancel button both go through onBackPressed, which stops a running FFmpeg job
 * before the screen finishes.
 */
package com.gardera.videocrop;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.util.AsyncExecuteTask;
import com.arthenica.mobileffmpeg.util.ExecuteCallback;
import com.gardera.postylish.R;

/**
 * Crop screen for one video. It plays the video; crop scales it to cover the given size and cuts
 * the centre to exactly that size through FFmpeg, writes it to the destination and returns that
 * path as "filePath". Cancel stops a running crop and returns nothing.
 */
public class VideoCrop extends AppCompatActivity {

    private String source, destination;
    private int width, height;
    /**
     * True from the start of crop until the FFmpeg callback runs on the UI thread.
     */
    private boolean cropping;

    public static Intent newIntent(Activity activity, String source, String destination, int width, int height) {
        Intent intent = new Intent(activity, VideoCrop.class);
        intent.putExtra("source", source);
        intent.putExtra("destination", destination);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        source = getIntent().getStringExtra("source");
        destination = getIntent().getStringExtra("destination");
        width = getIntent().getIntExtra("width", 0);
        // The sizes default to 0 when the intent lacks them.
        height = getIntent().getIntExtra("height", 0);

        VideoView videoView = findViewById(R.id.vv_video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Loops the preview so it keeps playing until the user crops or leaves.
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setVideoPath(source);
        videoView.start();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private void crop() {
        // Ignores taps while a crop runs, so only one FFmpeg job writes to the destination at a
        // time.
        if (cropping) return;
        cropping = true;
        ((VideoView) findViewById(R.id.vv_video)).pause();
        findViewById(R.id.pb_crop).setVisibility(View.VISIBLE);

        // The H.264 encoder takes even sizes only.
        int w = width - width % 2, h = height - height % 2;
        // Odd sizes lose one pixel, so 721 becomes 720. Scaling with increase makes the video at
        // least w by h while keeping its aspect, and crop then cuts the centre to exactly w by h:
        // a 1920x1080 clip cropped to 1080x1080 keeps its scale and loses 420 px on each side. -y
        // overwrites an existing destination.
        String[] arguments = {"-y", "-i", source, "-vf", "scale=" + w + ":" + h + ":force_original_aspect_ratio=increase,crop=" + w + ":" + h, destination};
        new AsyncExecuteTask(new ExecuteCallback() {
            @Override
            public void apply(final int returnCode, String log) {
                // Views and the activity result are changed on the UI thread through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cropping = false;
                        findViewById(R.id.pb_crop).setVisibility(View.GONE);
                        // Success hands back the destination path under filePath and closes the
                        // screen. Any other failure leaves the screen open so the user can try
                        // again.
                        if (returnCode == FFmpeg.RETURN_CODE_SUCCESS) {
                            setResult(RESULT_OK, new Intent().putExtra("filePath", destination));
                            finish();
                        } else if (returnCode != FFmpeg.RETURN_CODE_CANCEL) {
                            // A cancel closes the screen itself.
                            Toast.makeText(VideoCrop.this, R.string.MSG_SOMETHING_WRONG, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arguments);
    }

    @Override
    public void onBackPressed() {
        // Stops the running FFmpeg job; its callback then gets the cancel code and shows no error.
        if (cropping) FFmpeg.cancel();
        super.onBackPressed();
    }
}
