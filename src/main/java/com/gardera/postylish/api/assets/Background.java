/*
 * Gson-mapped record for one background, with its id, path and type.
 */
package com.gardera.postylish.api.assets;

import com.google.gson.annotations.SerializedName;

public class Background {
    @SerializedName("id")
    public int id;

    @SerializedName("path")
    public String path;

    @SerializedName("type")
    public String type;
}
