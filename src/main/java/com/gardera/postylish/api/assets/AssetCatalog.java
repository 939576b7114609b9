/*
 * Holds the parsed asset list from JSON: stickers, background categories and backgrounds, each
 * mapped by Gson from its serialized key. The getters return the stored lists themselves, so
 * callers share and can change them.
 */
package com.gardera.postylish.api.assets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssetCatalog {

    @Expose
    @SerializedName("stickers")
    private ArrayList<Sticker> stickers;

    @Expose
    @SerializedName("bg_categories")
    private ArrayList<BackgroundCategory> bgCategories;

    @Expose
    @SerializedName("backgrounds")
    private ArrayList<Background> backgrounds;

    public ArrayList<Background> getBackgrounds() {
        return backgrounds;
    }

    public ArrayList<BackgroundCategory> getBgCategories() {
        return bgCategories;
    }

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }
}
