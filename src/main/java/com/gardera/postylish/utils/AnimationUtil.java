/*
 * Loads animation resources through AnimationUtils with the application context and keeps four
 * vertical slide animations in static fields that other code can start. The fields stay null until
 * loadAnimations runs, so it must be called before any of them is read.
 */
package com.gardera.postylish.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardera.postylish.R;

public class AnimationUtil {
    /**
     * Each field holds one shared Animation instance, and calling loadAnimations again replaces
     * all four with new ones.
     */
    public static Animation slideInTop;
    public static Animation slideInBottom;
    public static Animation slideOutTop;
    public static Animation slideOutBottom;


    /**
     * Resolves every resource id through the application context rather than the given one. An id
     * missing from the resources makes loadAnimation throw and stops the method there.
     */
    public static void loadAnimations(Context context) {

        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.left_to_right_in);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.left_to_right_out);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.right_to_left_in);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.right_to_left_out);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.push_up_in);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.push_up_out);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.push_down_in);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.push_down_out);

        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.fade_in);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.fade_out);

        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.scale_out);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.scale_in);

        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_in_left);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_in_right);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_out_left);
        AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_out_right);

        // These are assigned only after all earlier loads have succeeded, so a throw above leaves
        // the four fields at their previous values.
        slideInTop = AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_in_top);
        slideInBottom = AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_in_bottom);
        slideOutTop = AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_out_top);
        slideOutBottom = AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.slide_out_bottom);
    }


}
