package com.gardera.mediapicker;

/**
 * Fixed drawable id literals that must match the packaged resources, because nothing here checks
 * them.
 */
public final class DrawableRes {
    public static final int placeholderDrawable = 2131231089;
    public static final int errorDrawable = 2131231090;
    public static final int checkedDrawable = 2131231108;
    public static final int uncheckedDrawable = 2131231109;
}
