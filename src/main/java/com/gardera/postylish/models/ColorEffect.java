/*
 * Gson model for a colour effect: a colour int plus hue, saturation and alpha positions, stored
 * under the snake_case keys shown. Template layouts and drafts hold it as their overlay effect.
 */
package com.gardera.postylish.models;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class ColorEffect {
    @SerializedName("color")
    public int color = Color.WHITE;
    @SerializedName("hue_position")
    public int huePosition = 0;
    @SerializedName("saturation_position")
    public int saturationPosition = 50;
    @SerializedName("alpha_position")
    public int alphaPosition = 0;

    public int getColor() {
        return color;
    }

    public int getHuePosition() {
        return huePosition;
    }

    public int getSaturationPosition() {
        return saturationPosition;
    }

    public int getAlphaPosition() {
        return alphaPosition;
    }

    /**
     * Assigns all four fields, so the initial values above never survive construction through this
     * constructor.
     */
    public ColorEffect(int color, int huePosition, int saturationPosition, int alphaPosition) {
        this.color = color;
        this.huePosition = huePosition;
        this.saturationPosition = saturationPosition;
        this.alphaPosition = alphaPosition;
    }
}
