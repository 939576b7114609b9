// Stand-in for cn.jzvd.JzvdStd, since the served player lacks every member the editor calls: a
// plain video view that plays one file through android.media.MediaPlayer on a SurfaceView, with the
// thumbnail in e0 above it. c holds the play state with Jzvd's values. Members under the names the
// editor calls.
package cn.jzvd;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JzvdStd extends FrameLayout {
    private static final int STATE_IDLE = -1, STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 4,
            STATE_PAUSE = 5, STATE_AUTO_COMPLETE = 6, STATE_ERROR = 7;
    /**
     * Play state. The editor also tests 2 (preparing a changed url), which this view never enters.
     */
    public int c = STATE_IDLE;
    /**
     * Thumbnail, shown while the video is not playing.
     */
    public ImageView e0;
    private final SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private String url, videoPath;
    private boolean isMuted, hasSurface;
    private d_2 operationListener;

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        e0 = new ImageView(context);
        e0.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(e0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                hasSurface = true;
                if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                hasSurface = false;
                if (mediaPlayer != null) mediaPlayer.setDisplay(null);
            }
        });
    }

    /**
     * Keeps the path of the video this view holds; null clears it.
     */
    public void L(Context context, String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Sets the view up for url and stops any playback: the state becomes normal.
     */
    public void K(String url, String title, int screen) {
        release();
        this.url = url;
    }

    /**
     * Resumes a paused video, otherwise plays url from the start.
     */
    public void R() {
        if (c == STATE_PAUSE) {
            mediaPlayer.start();
            c = STATE_PLAYING;
            return;
        }
        release();
        mediaPlayer = new MediaPlayer();
        c = STATE_PREPARING;
        try {
            mediaPlayer.setDataSource(url);
            if (hasSurface) mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setVolume(isMuted ? 0 : 1, isMuted ? 0 : 1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    c = STATE_PLAYING;
                    e0.setVisibility(INVISIBLE);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    c = STATE_AUTO_COMPLETE;
                    e0.setVisibility(VISIBLE);
                    if (operationListener != null) operationListener.a();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            c = STATE_ERROR;
        }
    }

    /**
     * Pauses a playing video. One still preparing is stopped and starts over on the next R().
     */
    public void k0() {
        if (c == STATE_PLAYING) {
            mediaPlayer.pause();
            c = STATE_PAUSE;
        } else {
            release();
        }
        if (operationListener != null) operationListener.onPause();
    }

    public boolean m() {
        return isMuted;
    }

    public void setVideoMuted(boolean muted) {
        isMuted = muted;
    }

    /**
     * Turns the sound of the current playback off.
     */
    public void u() {
        if (mediaPlayer != null) mediaPlayer.setVolume(0, 0);
    }

    /**
     * Turns the sound of the current playback back on.
     */
    public void z() {
        if (mediaPlayer != null) mediaPlayer.setVolume(1, 1);
    }

    public void setOperationListener(d_2 listener) {
        operationListener = listener;
    }

    /**
     * Length of the video file in ms, 0 when it cannot be read.
     */
    public long getVideoDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        c = STATE_NORMAL;
        e0.setVisibility(VISIBLE);
    }

    /**
     * Told when playback ends (a) and when it is paused.
     */
    public interface d_2 {
        void a();

        void onPause();
    }
}
