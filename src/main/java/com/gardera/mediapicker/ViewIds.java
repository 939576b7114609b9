/*
 * Gathers the ids of the views the picker finds in its layouts as public constants, each copied
 * from the generated R.id value when the class loads, so other code can name them through one
 * class. Each field keeps the name of the id it copies.
 */
package com.gardera.mediapicker;

/**
 * The ids of the views the picker looks up in its layouts.
 */
public final class ViewIds {
    public static final int viewPager = R.id.viewPager;
    public static final int tabLayout = R.id.tabLayout;
    public static final int txtTitle = R.id.txtTitle;
    public static final int btnBack = R.id.btnBack;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int albumRecycler = R.id.albumRecycler;
    public static final int mediaRecycler = R.id.mediaRecycler;
    public static final int btnGridBack = R.id.btnGridBack;
    public static final int imageView = R.id.imageView;
    public static final int txtFolderName = R.id.txtFolderName;
    public static final int txtCount = R.id.txtCount;
    public static final int txtLabel = R.id.txtLabel;
}
