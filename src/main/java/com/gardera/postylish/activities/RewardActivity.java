/*
 * Loads one rewarded ad on creation and enables the watch button once it has loaded; a load
 * failure only shows a toast. When the user earns the reward, unlock records the time in the lock
 * preferences and finishes with RESULT_OK. The close button finishes without setting a result,
 * which the caller sees as cancelled.
 */
package com.gardera.postylish.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gardera.postylish.R;
import com.gardera.postylish.utils.AppUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Asks the user to watch a rewarded video to unlock one kind of item ("title" names the kind,
 * "msg" says what it unlocks). Only an earned reward stores the unlock time the lock checks read
 * and returns the kind as "rewardType"; closing returns nothing.
 */
public class RewardActivity extends AppCompatActivity {

    /**
     * The intent's title: shown on screen, and later matched against the locked titles to pick the
     * preference key.
     */
    private String title;
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_msg)).setText(getIntent().getStringExtra("msg"));

        final View watchButton = findViewById(R.id.btn_watch);
        rewardedAd = new RewardedAd(this, getString(R.string.screen_reward_ad_unit));
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                watchButton.setEnabled(true);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Toast.makeText(RewardActivity.this, R.string.screen_no_ad, Toast.LENGTH_SHORT).show();
            }
        });

        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onUserEarnedReward is handled. Closing the ad without earning it leaves
                // this screen open and stores nothing.
                rewardedAd.show(RewardActivity.this, new RewardedAdCallback() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        unlock();
                    }
                });
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stores the time of the reward under the kind's key, as AppUtil.isLocked reads it, and
     * returns the kind to EditorActivity.onActivityResult.
     */
    private void unlock() {
        String timeKey;
        // Any title other than the fonts, gradients and backgrounds titles stores under the
        // stickers key.
        if (title.equals(getString(R.string.TITLE_FONTS_LOCKED))) timeKey = "fontsAddTime";
        else if (title.equals(getString(R.string.TITLE_GRADIENTS_LOCKED))) timeKey = "gradientsAddTime";
        else if (title.equals(getString(R.string.TITLE_BACKGROUNDS_LOCKED))) timeKey = "backgroundsAddTime";
        else timeKey = "stickersAddTime";
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // time for readers in this process.
        getSharedPreferences(AppUtil.LOCK_PREFS, MODE_PRIVATE).edit().putLong(timeKey, System.currentTimeMillis()).apply();

        // Without this call the result stays RESULT_CANCELED with no data, as happens when the
        // user closes the screen.
        setResult(RESULT_OK, new Intent().putExtra("rewardType", title));
        finish();
    }
}
