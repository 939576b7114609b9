/*
 * Exposes the picker's layout resource ids as public constants, each copied from the generated
 * R.layout value when the class loads, so other code can reach them through one class.
 */
package com.gardera.mediapicker;

/**
 * The picker's layouts, as held by the packaged resources.
 */
public final class LayoutIds {
    public static final int activityGallery = R.layout.activity_gallery;
    public static final int fragmentAlbum = R.layout.fragment_album;
    public static final int fragmentMediaGrid = R.layout.fragment_media_grid;
    public static final int itemFolder = R.layout.item_folder;
    public static final int itemMedia = R.layout.item_media;
}
