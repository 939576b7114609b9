package com.gardera.postylish.models;

import android.graphics.Shader;

/**
 * Holder for background or text fill settings. Every unset field is null or 0, except the pattern
 * fields, which start at MIRROR and 8 repeats.
 */
public class ShaderSettings {
    private String gradientType;
    private String photoPath;
    private float photoScale;
    private String backgroundColor;
    private String[] gradientColors;
    private String gradientLinearDirection;
    private String patternPath;
    private int opacity;
    /**
     * Defaults apply until setPatternMode or setPatternRepeats is called.
     */
    private Shader.TileMode patternMode = Shader.TileMode.MIRROR;
    private int patternRepeats = 8;

    public String getPatternPath() {
        return patternPath;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public String[] getGradientColors() {
        return gradientColors;
    }

    public String getGradientLinearDirection() {
        return gradientLinearDirection;
    }

    public String getGradientType() {
        return gradientType;
    }

    public Shader.TileMode getPatternMode() {
        return patternMode;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getPatternRepeats() {
        return patternRepeats;
    }


    public float getPhotoScale() {
        return photoScale;
    }


    public String getPhotoPath() {
        return photoPath;
    }

    public void setPatternPath(String patternPath) {
        this.patternPath = patternPath;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setGradientColors(String[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    public void setGradientLinearDirection(String gradientLinearDirection) {
        this.gradientLinearDirection = gradientLinearDirection;
    }

    public void setGradientType(String gradientType) {
        this.gradientType = gradientType;
    }

    public void setPatternMode(Shader.TileMode patternMode) {
        this.patternMode = patternMode;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPatternRepeats(int patternRepeats) {
        this.patternRepeats = patternRepeats;
    }

    public void setPhotoScale(float photoScale) {
        this.photoScale = photoScale;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
