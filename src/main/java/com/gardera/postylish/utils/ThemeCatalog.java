/*
 * Holds fixed catalog data as static members: promo banner entries, a theme-to-color table, a
 * view-id remap table, named filter spec strings, and per-theme template layout lists. The static
 * initializer fills the first four once, when the class is first loaded, so callers read them
 * directly with no setup call. Template layouts are instead built on demand by getTemplateLayouts,
 * which assembles a new map for the requested theme on each call. Every table is an ArrayList or a
 * LinkedHashMap, so iteration follows insertion order, which is the order written here.
 */
package com.gardera.postylish.utils;

import com.gardera.postylish.R;
import com.gardera.postylish.models.FontEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ThemeCatalog {

    /**
     * Public and mutable; only the static block adds to it, putting in three entries. Each entry
     * takes a drawable id, a title, a subtitle and a link, in that argument order.
     */
    public static ArrayList<FontEntry> banners = new ArrayList<>();
    /**
     * Maps a theme name to a hex color string in #RRGGBB form, with mixed-case digits. Lookups are
     * case-sensitive, and a theme that getTemplateLayouts knows but that has no entry here, such
     * as Autumn or Minimalist, yields null from get.
     */
    public static LinkedHashMap<String, String> themeColors;
    /**
     * Backing field used only by getTemplateLayouts. Each call reassigns it to a fresh map, so it
     * holds the result of the latest call and is null before the first one.
     */
    private static LinkedHashMap<String, Integer> templateLayouts;
    /**
     * Maps one view id to another id, with three fixed pairs. Keys and values are generated R.id
     * ints, so the pairs only mean something against the layouts that define those ids.
     */
    public static LinkedHashMap<Integer, Integer> resourceRemap;
    /**
     * Maps a filter name to a spec of three fields joined by a lowercase x: a number, a #RRGGBB
     * color, and another number.
     */
    public static LinkedHashMap<String, String> filterSpecs;

    static {
        // List order follows these add calls, so this entry sits at index 0 and the last one at
        // index 2.
        banners.add(new FontEntry(R.drawable.icon_fondpaper, "Fondpaper", "Live Wallpapers In 4K Full HD For Free", "https://wallpaper-app.example/play-store"));
        banners.add(new FontEntry(R.drawable.icon_storymaker, "Story Maker", "Story Templates for Instagram", "https://story-app.example/banner-storymaker"));
        banners.add(new FontEntry(R.drawable.icon_tagify, "Tagify", "Hashtags generator for Instagram", "https://hashtag-app.example/banner-tagify"));

        // Fifteen themes. A key here and a case label in getTemplateLayouts refer to the same
        // theme only when the strings match exactly, including case.
        themeColors = new LinkedHashMap<>();
        themeColors.put("Christmas", "#3B6543");
        themeColors.put("Summer", "#fbc02d");
        themeColors.put("Spring", "#9DCD8C");
        themeColors.put("Urban", "#A4BFC8");
        themeColors.put("Valentine", "#EE2C73");
        themeColors.put("Cracked", "#76785E");
        themeColors.put("Hologram", "#cfccff");
        themeColors.put("Glitch", "#0ffed5");
        themeColors.put("Brush", "#EAD2AC");
        themeColors.put("Tranquil", "#f0aac8");
        themeColors.put("Travago", "#1B4157");
        themeColors.put("Milestone", "#BEBEBE");
        themeColors.put("Roundel", "#b8d1d9");
        themeColors.put("Feminine", "#E5BCBA");
        themeColors.put("Halloween", "#FE9B13");

        resourceRemap = new LinkedHashMap<>();
        // Each key id maps to a different id. Calling get on an id that is not listed returns
        // null.
        resourceRemap.put(R.id.sticker_more, R.id.sticker_more_thanks);
        resourceRemap.put(R.id.sticker_hashtag, R.id.sticker_hashtag_mask);
        resourceRemap.put(R.id.layout_main, R.id.sticker_img);

        // Five entries, all in the same three-field layout.
        filterSpecs = new LinkedHashMap<>();
        // Splitting on "x" gives exactly three parts because x is not a hex digit:
        // "100x#4B5A82x80" yields "100", "#4B5A82" and "80".
        filterSpecs.put("Mayfair", "100x#000000x50");
        filterSpecs.put("Amaro", "100x#4B5A82x80");
        filterSpecs.put("Hudson", "50x#000000x100");
        filterSpecs.put("Earlybird", "100x#000000x80");
        filterSpecs.put("Nashville", "20x#000000x100");
    }

    /**
     * Returns a map from layout name to R.layout id for one theme, in numbered order. Matching
     * uses String.equals, so the theme must match a case label exactly. A null theme throws
     * NullPointerException from the string switch, and any unmatched name returns an empty map.
     */
    public static LinkedHashMap<String, Integer> getTemplateLayouts(String theme) {
        // Building a new map on each call means a map returned earlier is not changed by later
        // calls. The caller does receive the same object the field holds until the next call
        // replaces it, so changes the caller makes to it also show through the field.
        templateLayouts = new LinkedHashMap<>();

        // There is no default branch, so an unknown theme skips every case and the map stays
        // empty.
        switch (theme) {
            // Autumn and Minimalist each yield one layout, Tranquil yields eight, Glitch and Brush
            // yield seven, and every other case yields six.
            case "Autumn":
                templateLayouts.put("template_autumn_1", R.layout.template_autumn_1);
                break;
            // Each key string is the same text as its resource name, and the keys within a case
            // are all distinct. No put overwrites another, so the map size equals the number of
            // puts in the matched case, eight here.
            case "Tranquil":
                templateLayouts.put("template_tranquil_1", R.layout.template_tranquil_1);
                templateLayouts.put("template_tranquil_2", R.layout.template_tranquil_2);
                templateLayouts.put("template_tranquil_3", R.layout.template_tranquil_3);
                templateLayouts.put("template_tranquil_4", R.layout.template_tranquil_4);
                templateLayouts.put("template_tranquil_5", R.layout.template_tranquil_5);
                templateLayouts.put("template_tranquil_6", R.layout.template_tranquil_6);
                templateLayouts.put("template_tranquil_7", R.layout.template_tranquil_7);
                templateLayouts.put("template_tranquil_8", R.layout.template_tranquil_8);
                break;
            case "Glitch":
                templateLayouts.put("template_glitch_1", R.layout.template_glitch_1);
                templateLayouts.put("template_glitch_2", R.layout.template_glitch_2);
                templateLayouts.put("template_glitch_3", R.layout.template_glitch_3);
                templateLayouts.put("template_glitch_4", R.layout.template_glitch_4);
                templateLayouts.put("template_glitch_5", R.layout.template_glitch_5);
                templateLayouts.put("template_glitch_6", R.layout.template_glitch_6);
                templateLayouts.put("template_glitch_7", R.layout.template_glitch_7);
                break;
            // Like Autumn, this theme has no entry in themeColors, so a color lookup for it
            // returns null while its template lookup returns one layout.
            case "Minimalist":
                templateLayouts.put("template_minimalist_1", R.layout.template_minimalist_1);
                break;
            case "Christmas":
                templateLayouts.put("template_christmas_1", R.layout.template_christmas_1);
                templateLayouts.put("template_christmas_2", R.layout.template_christmas_2);
                templateLayouts.put("template_christmas_3", R.layout.template_christmas_3);
                templateLayouts.put("template_christmas_4", R.layout.template_christmas_4);
                templateLayouts.put("template_christmas_5", R.layout.template_christmas_5);
                templateLayouts.put("template_christmas_6", R.layout.template_christmas_6);
                break;
            case "Milestone":
                templateLayouts.put("template_milestone_1", R.layout.template_milestone_1);
                templateLayouts.put("template_milestone_2", R.layout.template_milestone_2);
                templateLayouts.put("template_milestone_3", R.layout.template_milestone_3);
                templateLayouts.put("template_milestone_4", R.layout.template_milestone_4);
                templateLayouts.put("template_milestone_5", R.layout.template_milestone_5);
                templateLayouts.put("template_milestone_6", R.layout.template_milestone_6);
                break;
            case "Halloween":
                templateLayouts.put("template_halloween_1", R.layout.template_halloween_1);
                templateLayouts.put("template_halloween_2", R.layout.template_halloween_2);
                templateLayouts.put("template_halloween_3", R.layout.template_halloween_3);
                templateLayouts.put("template_halloween_4", R.layout.template_halloween_4);
                templateLayouts.put("template_halloween_5", R.layout.template_halloween_5);
                templateLayouts.put("template_halloween_6", R.layout.template_halloween_6);
                break;
            case "Brush":
                templateLayouts.put("template_brush_1", R.layout.template_brush_1);
                templateLayouts.put("template_brush_2", R.layout.template_brush_2);
                templateLayouts.put("template_brush_3", R.layout.template_brush_3);
                templateLayouts.put("template_brush_4", R.layout.template_brush_4);
                templateLayouts.put("template_brush_5", R.layout.template_brush_5);
                templateLayouts.put("template_brush_6", R.layout.template_brush_6);
                templateLayouts.put("template_brush_7", R.layout.template_brush_7);
                break;
            case "Hologram":
                templateLayouts.put("template_hologram_1", R.layout.template_hologram_1);
                templateLayouts.put("template_hologram_2", R.layout.template_hologram_2);
                templateLayouts.put("template_hologram_3", R.layout.template_hologram_3);
                templateLayouts.put("template_hologram_4", R.layout.template_hologram_4);
                templateLayouts.put("template_hologram_5", R.layout.template_hologram_5);
                templateLayouts.put("template_hologram_6", R.layout.template_hologram_6);
                break;
            case "Travago":
                templateLayouts.put("template_travago_1", R.layout.template_travago_1);
                templateLayouts.put("template_travago_2", R.layout.template_travago_2);
                templateLayouts.put("template_travago_3", R.layout.template_travago_3);
                templateLayouts.put("template_travago_4", R.layout.template_travago_4);
                templateLayouts.put("template_travago_5", R.layout.template_travago_5);
                templateLayouts.put("template_travago_6", R.layout.template_travago_6);
                break;
            case "Urban":
                templateLayouts.put("template_urban_1", R.layout.template_urban_1);
                templateLayouts.put("template_urban_2", R.layout.template_urban_2);
                templateLayouts.put("template_urban_3", R.layout.template_urban_3);
                templateLayouts.put("template_urban_4", R.layout.template_urban_4);
                templateLayouts.put("template_urban_5", R.layout.template_urban_5);
                templateLayouts.put("template_urban_6", R.layout.template_urban_6);
                break;
            case "Valentine":
                templateLayouts.put("template_valentine_1", R.layout.template_valentine_1);
                templateLayouts.put("template_valentine_2", R.layout.template_valentine_2);
                templateLayouts.put("template_valentine_3", R.layout.template_valentine_3);
                templateLayouts.put("template_valentine_4", R.layout.template_valentine_4);
                templateLayouts.put("template_valentine_5", R.layout.template_valentine_5);
                templateLayouts.put("template_valentine_6", R.layout.template_valentine_6);
                break;
            case "Feminine":
                templateLayouts.put("template_feminine_1", R.layout.template_feminine_1);
                templateLayouts.put("template_feminine_2", R.layout.template_feminine_2);
                templateLayouts.put("template_feminine_3", R.layout.template_feminine_3);
                templateLayouts.put("template_feminine_4", R.layout.template_feminine_4);
                templateLayouts.put("template_feminine_5", R.layout.template_feminine_5);
                templateLayouts.put("template_feminine_6", R.layout.template_feminine_6);
                break;
            case "Cracked":
                templateLayouts.put("template_cracked_1", R.layout.template_cracked_1);
                templateLayouts.put("template_cracked_2", R.layout.template_cracked_2);
                templateLayouts.put("template_cracked_3", R.layout.template_cracked_3);
                templateLayouts.put("template_cracked_4", R.layout.template_cracked_4);
                templateLayouts.put("template_cracked_5", R.layout.template_cracked_5);
                templateLayouts.put("template_cracked_6", R.layout.template_cracked_6);
                break;
            case "Spring":
                templateLayouts.put("template_spring_1", R.layout.template_spring_1);
                templateLayouts.put("template_spring_2", R.layout.template_spring_2);
                templateLayouts.put("template_spring_3", R.layout.template_spring_3);
                templateLayouts.put("template_spring_4", R.layout.template_spring_4);
                templateLayouts.put("template_spring_5", R.layout.template_spring_5);
                templateLayouts.put("template_spring_6", R.layout.template_spring_6);
                break;
            case "Summer":
                templateLayouts.put("template_summer_1", R.layout.template_summer_1);
                templateLayouts.put("template_summer_2", R.layout.template_summer_2);
                templateLayouts.put("template_summer_3", R.layout.template_summer_3);
                templateLayouts.put("template_summer_4", R.layout.template_summer_4);
                templateLayouts.put("template_summer_5", R.layout.template_summer_5);
                templateLayouts.put("template_summer_6", R.layout.template_summer_6);
                break;
            case "Roundel":
                templateLayouts.put("template_roundel_1", R.layout.template_roundel_1);
                templateLayouts.put("template_roundel_2", R.layout.template_roundel_2);
                templateLayouts.put("template_roundel_3", R.layout.template_roundel_3);
                templateLayouts.put("template_roundel_4", R.layout.template_roundel_4);
                templateLayouts.put("template_roundel_5", R.layout.template_roundel_5);
                templateLayouts.put("template_roundel_6", R.layout.template_roundel_6);
                break;
        }

        // The returned map also stays in templateLayouts until the next call. An unmatched theme
        // returns an empty map, not null, so callers can iterate it without a null check.
        return templateLayouts;
    }
}
