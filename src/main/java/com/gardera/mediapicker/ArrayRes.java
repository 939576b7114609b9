package com.gardera.mediapicker;

/**
 * Fixed id literal that must equal the tab title array's id in the packaged resources.
 */
public final class ArrayRes {
    public static final int tabTitlesArray = 2130903055;
}
