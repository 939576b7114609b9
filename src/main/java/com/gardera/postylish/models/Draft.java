/*
 * Gson model of a saved editor state: background settings, a saved flag, and lists of placed
 * texts, stickers, photos and videos. It parallels Template but stores resolved values, such as a
 * colour int for each text and a single background photo string in place of a URL, category and
 * id. A key missing from the JSON leaves its field at the Java default, so the lists can be null
 * and must be checked before iterating.
 */
package com.gardera.postylish.models;

import android.graphics.Shader;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Draft {
    @SerializedName("draft_name")
    public String draftName;
    @SerializedName("template_name")
    public String templateName;
    @SerializedName("template_category")
    public String templateCategory;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("save_path")
    public String savePath;
    @SerializedName("background_color")
    public String backgroundColor;
    /**
     * Gradient colours as strings; gradientType and gradientLinearDirection describe how they are
     * laid out.
     */
    @SerializedName("background_gradient")
    public String[] backgroundGradient;
    @SerializedName("gradient_type")
    public String gradientType;
    @SerializedName("gradient_linear_direction")
    public String gradientLinearDirection;
    @SerializedName("background_photo")
    public String backgroundPhoto;
    @SerializedName("photo_blur")
    public int photoBlur;
    @SerializedName("photo_scale")
    public float photoScale;
    @SerializedName("overlay_color_effect")
    public ColorEffect overlayColorEffect;
    @SerializedName("saved")
    public boolean saved;
    /**
     * Gson takes the element type from the field's generic type, so each entry becomes the nested
     * class named here.
     */
    @SerializedName("texts")
    public ArrayList<Draft.TextItem> texts;
    @SerializedName("stickers")
    public ArrayList<Draft.StickerItem> stickers;
    @SerializedName("photos")
    public ArrayList<Draft.PhotoItem> photos;
    @SerializedName("videos")
    public ArrayList<Draft.VideoItem> videos;

    public static class TextItem {

        @SerializedName("id")
        public int id;
        /**
         * Text positions are ints, while sticker positions below are floats; Gson rejects a
         * fractional JSON number for these int fields.
         */
        @SerializedName("layout_x")
        public int layoutX;
        @SerializedName("layout_y")
        public int layoutY;
        @SerializedName("scale")
        public float scale;
        @SerializedName("rotate")
        public float rotate;
        /**
         * These keys are camelCase, unlike the snake_case padding keys of Template.TemplateText,
         * so padding is not read across the two JSON forms.
         */
        @SerializedName("paddingLeft")
        public int paddingLeft;
        @SerializedName("paddingRight")
        public int paddingRight;
        @SerializedName("text")
        public String text;
        /**
         * A colour int, where Template.TemplateText keeps the colour as a string.
         */
        @SerializedName("color")
        public int color;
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
         * The key is "underLine", with a capital L, as in the template JSON; the editor writes
         * drafts with "underline", which is read too.
         */
        @SerializedName(value = "underLine", alternate = {"underline"})
        public boolean underline;
        @SerializedName("strikethrough")
        public boolean strikethrough;
        @SerializedName("pattern_path")
        public String patternPath;
        /**
         * Gson stores the enum by constant name, such as "MIRROR"; a name that matches no constant
         * reads as null.
         */
        @SerializedName("pattern_mode")
        public Shader.TileMode patternMode;
        @SerializedName("pattern_repeats")
        public int patternRepeats;
    }


    public static class StickerItem {

        @SerializedName("id")
        public int id;
        @SerializedName("path")
        public String path;
        @SerializedName("layout_x")
        public float layoutX;
        @SerializedName("layout_y")
        public float layoutY;
        @SerializedName("scale")
        public float scale;
        @SerializedName("rotate")
        public float rotate;
    }

    public static class PhotoItem {
        /**
         * Photo and video ids are strings, while text and sticker ids are ints.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("path")
        public String path;
    }

    public static class VideoItem {
        @SerializedName("id")
        public String id;
        @SerializedName("path")
        public String path;
        /**
         * Stored per video, so each clip's mute setting is restored together with the draft.
         */
        @SerializedName("muted")
        public boolean muted;
    }
}
