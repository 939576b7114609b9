package com.gardera.postylish.models;

import android.graphics.Shader;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Template description read by Gson. Keys must match the template JSON exactly.
 */
public class Template {
    /**
     * Template size. Layout and text positions are given against these values.
     */
    @SerializedName("template_width")
    public int templateWidth;
    @SerializedName("template_height")
    public int templateHeight;
    @SerializedName("background_color")
    public String backgroundColor;
    /**
     * Color strings for the gradient. The field is null when the key is absent.
     */
    @SerializedName("background_gradient")
    public String[] backgroundGradient;
    @SerializedName("gradient_type")
    public String gradientType;
    @SerializedName("gradient_linear_direction")
    public String gradientLinearDirection;
    @SerializedName("background_photo_url")
    public String backgroundPhotoUrl;
    @SerializedName("photo_category")
    public String photoCategory;
    @SerializedName("photo_id")
    public String photoId;
    @SerializedName("photo_blur")
    public int photoBlur;
    @SerializedName("photo_scale")
    public float photoScale;
    /**
     * Both lists are null, not empty, when the JSON omits them.
     */
    @SerializedName("layouts")
    public ArrayList<TemplateLayout> layouts;
    @SerializedName("texts")
    public ArrayList<TemplateText> texts;

    public static class TemplateLayout {
        /**
         * A string here, while TemplateText.layoutId is an int.
         */
        @SerializedName("id")
        public String layoutId;
        @SerializedName("rotation")
        public int rotation;
        @SerializedName("is_overlay")
        public boolean overlay;
        @SerializedName("rounded_rect")
        public boolean roundedRect;
        @SerializedName("topLeftRadius")
        public int topLeftRadius;
        @SerializedName("topRightRadius")
        public int topRightRadius;
        @SerializedName("bottomLeftRadius")
        public int bottomLeftRadius;
        @SerializedName("bottomRightRadius")
        public int bottomRightRadius;
        @SerializedName("color_effect")
        public ColorEffect colorEffect;
    }

    /**
     * Holds only a bottom value, as a string.
     */
    public static class TextPosition {
        @SerializedName("bottom")
        public String bottom;
    }

    public static class TemplateText {
        @SerializedName("id")
        public int id;
        /**
         * Stored as an int, unlike the string TemplateLayout.layoutId.
         */
        @SerializedName("layout_id")
        public int layoutId;
        @SerializedName("layout_x")
        public float layoutX;
        @SerializedName("layout_y")
        public float layoutY;
        @SerializedName("scale")
        public float scale;
        @SerializedName("rotate")
        public float rotation;
        @SerializedName("padding_left")
        public int paddingLeft;
        @SerializedName("padding_right")
        public int paddingRight;
        @SerializedName("margin_top")
        public int marginTop;
        @SerializedName("margin_bottom")
        public int marginBottom;
        @SerializedName("text")
        public String text;
        /**
         * Stored as a string here, whereas Draft.TextItem keeps color as an int.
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
         * The key really is "underLine", with a capital L, matching Draft.
         */
        @SerializedName("underLine")
        public boolean underline;
        @SerializedName("strikethrough")
        public boolean strikethrough;
        @SerializedName("position")
        public TextPosition position;
        @SerializedName("pattern_path")
        public String patternPath;
        /**
         * Read by constant name, such as "REPEAT". A name outside the enum is not mapped to a
         * constant.
         */
        @SerializedName("pattern_mode")
        public Shader.TileMode patternMode;
        @SerializedName("pattern_repeats")
        public int patternRepeats;
    }
}
