/*
 * Gson model of a template definition: canvas width and height, a background given as a colour,
 * gradient or photo, a list of photo frame layouts, and a list of texts. Texts are placed either
 * by percentage or below another text, as set by anchorIndex. Keys missing from the JSON leave
 * fields at Java defaults, so layouts, texts and anchor may be null.
 */
package com.gardera.postylish.models;

import android.graphics.Shader;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Template {
    @SerializedName("template_width")
    public int width;
    @SerializedName("template_height")
    public int height;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("background_gradient")
    public String[] backgroundGradient;
    @SerializedName("gradient_type")
    public String gradientType;
    @SerializedName("gradient_linear_direction")
    public String gradientLinearDirection;
    /**
     * The background photo is named by URL together with a category and an id, where a draft
     * stores it as a single string.
     */
    @SerializedName("background_photo_url")
    public String backgroundPhotoUrl;
    @SerializedName("photo_category")
    public String backgroundCategory;
    @SerializedName("photo_id")
    public String photoId;
    @SerializedName("photo_blur")
    public int photoBlur;
    @SerializedName("photo_scale")
    public float photoScale;
    @SerializedName("layouts")
    public ArrayList<TemplateLayout> layouts;
    @SerializedName("texts")
    public ArrayList<TemplateText> texts;

    /**
     * One frame of the template: its rotation, overlay flag, corner rounding, optional colour
     * effect and optional background shape.
     */
    public static class TemplateLayout {
        /**
         * A string here, the index of the layout's frame in the template layout.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("rotation")
        public int rotation;
        @SerializedName("is_overlay")
        public boolean overlay;
        @SerializedName("rounded_rect")
        public boolean roundedRect;
        /**
         * The four corner radii are separate ints, so each corner can differ.
         */
        @SerializedName("topLeftRadius")
        public int topLeftRadius;
        @SerializedName("topRightRadius")
        public int topRightRadius;
        @SerializedName("bottomLeftRadius")
        public int bottomLeftRadius;
        @SerializedName("bottomRightRadius")
        public int bottomRightRadius;
        /**
         * Null when the frame's JSON has no color_effect key.
         */
        @SerializedName("color_effect")
        public ColorEffect overlayEffect;
        /**
         * A frame with a background gets a white shape with this stroke ("#RRGGBB", width in dp)
         * and these corner radii (dp).
         */
        @SerializedName("has_background")
        public boolean hasBackground;
        @SerializedName("stroke_color")
        public String strokeColor;
        @SerializedName("stroke_width")
        public int strokeWidth;
        @SerializedName("radius_x")
        public float radiusX;
        @SerializedName("radius_y")
        public float radiusY;
    }

    /**
     * Holds only the id of the text this one is placed below, as a string.
     */
    public static class TextPosition {
        @SerializedName("bottom")
        public String id;
    }

    /**
     * Differs from Draft.TextItem in keys and types: padding keys are snake_case, colour is a
     * string, positions are float percentages, and it adds margins and an anchor.
     */
    public static class TemplateText {
        @SerializedName("id")
        public int id;
        /**
         * -1 places the text by yPercent; any other value places it below the text named in
         * anchor.
         */
        @SerializedName("layout_id")
        public int anchorIndex;
        /**
         * Position as a percentage of the canvas width and height.
         */
        @SerializedName("layout_x")
        public float xPercent;
        @SerializedName("layout_y")
        public float yPercent;
        @SerializedName("scale")
        public float scale;
        @SerializedName("rotate")
        public float rotate;
        @SerializedName("padding_left")
        public int paddingLeft;
        @SerializedName("padding_right")
        public int paddingRight;
        /**
         * Draft.TextItem has no margin fields.
         */
        @SerializedName("margin_top")
        public int marginTop;
        @SerializedName("margin_bottom")
        public int marginBottom;
        @SerializedName("text")
        public String text;
        /**
         * A colour string, where Draft.TextItem keeps an int.
         */
        @SerializedName("color")
        public String color;
        @SerializedName("font_category")
        public String fontCategory;
        @SerializedName("font_name")
        public String fontName;
        @SerializedName("size")
        public float size;
        @SerializedName("gradient")
        public String gradient;
        @SerializedName("gradient_type")
        public String gradientType;
        @SerializedName("linear_direction")
        public String linearDirection;
        @SerializedName("opacity")
        public int opacity;
        @SerializedName("letter_spacing")
        public int letterSpacing;
        @SerializedName("line_spacing")
        public int lineSpacing;
        @SerializedName("align")
        public String align;
        /**
         * Only the "underLine" spelling is read here, whereas Draft.TextItem also accepts
         * "underline".
         */
        @SerializedName("underLine")
        public boolean underline;
        @SerializedName("strikethrough")
        public boolean strikethrough;
        /**
         * Null when the JSON has no position key, so a text whose anchorIndex is not -1 needs this
         * object present.
         */
        @SerializedName("position")
        public TextPosition anchor;
        @SerializedName("pattern_path")
        public String patternPath;
        /**
         * Read by enum constant name; a name that matches no constant gives null.
         */
        @SerializedName("pattern_mode")
        public Shader.TileMode patternMode;
        @SerializedName("pattern_repeats")
        public int patternRepeats;
    }
}
