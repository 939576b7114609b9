package com.gardera.mediapicker;

/**
 * Fixed id literal that must equal this animation's id in the packaged resources.
 * aapt reserves type 0x01 for attr, so res/values/public.xml pins the anim at 0x7f02002f.
 */
public final class AnimRes {
    public static final int slideAnim = 2130837551;
}
