/*
 * Gson-mapped record for one sticker: its id, its path and a single tags string.
 */
package com.gardera.postylish.api.assets;

import com.google.gson.annotations.SerializedName;

public class Sticker {
    @SerializedName("id")
    public int id;

    @SerializedName("path")
    public String path;

    @SerializedName("tags")
    public String tags;
}
