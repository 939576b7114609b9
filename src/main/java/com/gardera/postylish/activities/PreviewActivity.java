/*
 * Opens one saved post with a toolbar for back, home, share and file info. A file whose name ends
 * in .mp4 plays looped in a video view; anything else loads as an image. Width and height come
 * from the extras, and for video they are replaced by the player's values once it is prepared.
 * Share hands out a content URI from the FileProvider, and info shows the sizes current at the
 * moment of the tap.
 */
package com.gardera.postylish.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.gardera.postylish.R;
import com.gardera.postylish.widgets.WgFileInfo;
import com.gardera.postylish.widgets.WgShareButtons;

import java.io.File;

/**
 * Shows one exported photo or video ("savedImageFile") with share and file info. Opened from the
 * editor right after an export, it also offers the way home; from My posts ("FromCreation") back
 * is enough.
 */
public class PreviewActivity extends AppCompatActivity {

    private File savedFile;
    private int savedWidth, savedHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // The file extra is required. Width and height default to 0 when absent; PostsAdapter also
        // sends 0 after a failed read.
        savedFile = (File) getIntent().getSerializableExtra("savedImageFile");
        savedWidth = getIntent().getIntExtra("savedWidth", 0);
        savedHeight = getIntent().getIntExtra("savedHeight", 0);

        // Only the lowercase .mp4 suffix selects video; every other name, .MP4 included, goes to
        // the image branch.
        if (savedFile.getName().endsWith(".mp4")) {
            VideoView videoView = findViewById(R.id.vv_preview);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The video export passes no size: the file's own is shown in the info.
                    savedWidth = mediaPlayer.getVideoWidth();
                    savedHeight = mediaPlayer.getVideoHeight();
                    // Looping is set on each preparation, so the preview repeats until the screen
                    // is left.
                    mediaPlayer.setLooping(true);
                }
            });
            videoView.setVideoPath(savedFile.getAbsolutePath());
            videoView.start();
        } else {
            ImageView imageView = findViewById(R.id.iv_preview);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(savedFile).into(imageView);
        }

        // FromCreation true, as My posts sends it, hides home; an absent or false value shows it.
        findViewById(R.id.tb_home).setVisibility(getIntent().getBooleanExtra("FromCreation", false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tb_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the editor under this screen as well.
                Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to the home screen already in the task and
                // finishes everything above it, rather than starting a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.tb_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other apps read the post through the app's FileProvider (see res/xml/post_paths).
                new WgShareButtons(PreviewActivity.this, FileProvider.getUriForFile(PreviewActivity.this,
                        getPackageName() + ".fileprovider", savedFile)).showPopupWindow();
            }
        });
        findViewById(R.id.tb_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sizes are read at tap time, so for video they hold the extras' values until the
                // player has prepared.
                new WgFileInfo(PreviewActivity.this, savedFile, savedWidth, savedHeight).showPopupWindow();
            }
        });
    }
}
