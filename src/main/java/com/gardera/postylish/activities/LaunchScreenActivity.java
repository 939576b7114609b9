/*
 * Shows the launch layout, then after one second on a handler bound to the main thread starts the
 * home screen and finishes itself. Back from home therefore leaves the app instead of returning
 * here.
 */
package com.gardera.postylish.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.gardera.postylish.R;

/**
 * The launcher: shows the app's name for a second, then opens the home screen and leaves the back
 * stack.
 */
public class LaunchScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LaunchScreenActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }
}
