package com.gardera.postylish.models;

import android.graphics.Shader;

/**
 * Holder for the text fill settings: size (a fraction of the canvas width), colour, font category
 * and name, gradient, and pattern. Every unset field is null or 0, except the pattern fields,
 * which start at MIRROR and 8 repeats.
 */
public class ShaderSettings {
    /**
     * "Horizontal" or "Vertical", used by Linear gradients only.
     */
    private String linearDirection;
    private String name;
    private float size;
    private String patternPath;
    private String[] gradient;
    /**
     * "Linear", "Radial" or "Sweep".
     */
    private String gradientType;
    private String category;
    private int color;
    /**
     * Defaults apply until setPatternMode or setPatternRepeats is called.
     */
    private Shader.TileMode patternMode = Shader.TileMode.MIRROR;
    private int patternRepeats = 8;

    public String getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public String[] getGradient() {
        return gradient;
    }

    public String getGradientType() {
        return gradientType;
    }

    public String getLinearDirection() {
        return linearDirection;
    }

    public Shader.TileMode getPatternMode() {
        return patternMode;
    }

    public String getPatternPath() {
        return patternPath;
    }

    public int getPatternRepeats() {
        return patternRepeats;
    }


    public float getSize() {
        return size;
    }


    public String getName() {
        return name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setGradient(String[] gradient) {
        this.gradient = gradient;
    }

    public void setGradientType(String gradientType) {
        this.gradientType = gradientType;
    }

    public void setLinearDirection(String linearDirection) {
        this.linearDirection = linearDirection;
    }

    public void setPatternMode(Shader.TileMode patternMode) {
        this.patternMode = patternMode;
    }

    public void setPatternPath(String patternPath) {
        this.patternPath = patternPath;
    }

    public void setPatternRepeats(int patternRepeats) {
        this.patternRepeats = patternRepeats;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }
}
