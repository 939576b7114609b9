// Stand-in for cn.jzvd.JzvdStd, since the served player lacks most members the editor calls: a
// plain video view that plays one file through android.media.MediaPlayer on a SurfaceView, with the
// thumbnail in thumbImageView above it. state holds the play state with Jzvd's values. Only the
// members the editor calls.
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
    public static final int SCREEN_NORMAL = 0;
    public static final int STATE_IDLE = -1, STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PREPARING_CHANGE_URL = 2,
            STATE_PLAYING = 4, STATE_PAUSE = 5, STATE_AUTO_COMPLETE = 6, STATE_ERROR = 7;
    /**
     * Play state. The editor also tests STATE_PREPARING_CHANGE_URL, which this view never enters.
     */
    public int state = STATE_IDLE;
    /**
     * Thumbnail, shown while the video is not playing.
     */
    public ImageView thumbImageView;
    private final SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private String url, videoPath;
    private boolean isMuted, hasSurface;
    private OperationListener operationListener;

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's JzvdStd inflates its own control layout with start button, progress bar
        // and title; this stub builds only the surface and thumbnail in code and shows no
        // controls.
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
    public void setVideoPath(Context context, String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Sets the view up for url and stops any playback: the state becomes normal.
     */
    public void setUp(String url, String title, int screen) {
        // title and screen are ignored here, whereas the library's setUp keeps the title for its
        // title bar and uses screen to pick the normal or fullscreen layout.
        release();
        this.url = url;
    }

    /**
     * Resumes a paused video, otherwise plays url from the start.
     */
    public void startVideo() {
        if (state == STATE_PAUSE) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            return;
        }
        release();
        mediaPlayer = new MediaPlayer();
        state = STATE_PREPARING;
        try {
            mediaPlayer.setDataSource(url);
            if (hasSurface) mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setVolume(isMuted ? 0 : 1, isMuted ? 0 : 1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    state = STATE_PLAYING;
                    thumbImageView.setVisibility(INVISIBLE);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = STATE_AUTO_COMPLETE;
                    thumbImageView.setVisibility(VISIBLE);
                    if (operationListener != null) operationListener.onAutoCompletion();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            state = STATE_ERROR;
        }
    }

    /**
     * Pauses a playing video. One still preparing is stopped and starts over on the next startVideo().
     */
    public void pauseVideo() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSE;
        } else {
            release();
        }
        if (operationListener != null) operationListener.onPause();
    }

    public boolean isVideoMuted() {
        return isMuted;
    }

    public void setVideoMuted(boolean muted) {
        isMuted = muted;
    }

    /**
     * Turns the sound of the current playback off.
     */
    public void mute() {
        if (mediaPlayer != null) mediaPlayer.setVolume(0, 0);
    }

    /**
     * Turns the sound of the current playback back on.
     */
    public void unmute() {
        if (mediaPlayer != null) mediaPlayer.setVolume(1, 1);
    }

    public void setOperationListener(OperationListener listener) {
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
        state = STATE_NORMAL;
        thumbImageView.setVisibility(VISIBLE);
    }

    /**
     * Told when playback ends and when it is paused.
     */
    public interface OperationListener {
        void onAutoCompletion();

        void onPause();
    }
}
