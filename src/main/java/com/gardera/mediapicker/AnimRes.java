package com.gardera.mediapicker;

/**
 * Fixed id literal that must equal this animation's id in the packaged resources.
 */
public final class AnimRes {
    public static final int slideAnim = 2130772015;
}
