/*
 * Maps font categories, listed in a string array resource, to font files under the app's assets
 * and hands out typefaces for them. getFiles lists a category's folder once and keeps the list in
 * fileNames. getFontNames strips extensions from that list in the same order, so an index from
 * getFontIndex points at the matching file in getFiles. getTypeface builds on that index and keeps
 * each result, the fallback included, in typefaces under a "category/name" key, so each font is
 * created at most once per provider.
 */
package com.gardera.postylish.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.gardera.postylish.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fonts of each category in R.array.font_categories are the files in assets/fonts/<category>/;
 * a font's name is its file name without the extension. Typefaces are created once and cached.
 */
public class FontProvider {
    private AssetManager assets;
    private String[] categories;
    /**
     * Per category listing, filled on first use and never refreshed; a failed or missing listing
     * is stored as empty too, so the folder is not listed again.
     */
    private HashMap<String, ArrayList<String>> fileNames = new HashMap<>();
    private HashMap<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Context context, Resources resources) {
        assets = context.getAssets();
        categories = resources.getStringArray(R.array.font_categories);
    }

    /**
     * Font file names of the category, in asset order; empty when the folder is missing.
     */
    private ArrayList<String> getFiles(String category) {
        ArrayList<String> files = fileNames.get(category);
        if (files == null) {
            files = new ArrayList<>();
            try {
                String[] list = assets.list("fonts/" + category);
                if (list != null) for (String file : list) files.add(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileNames.put(category, files);
        }
        return files;
    }

    public List<String> getFontNames(String category) {
        ArrayList<String> names = new ArrayList<>();
        for (String file : getFiles(category)) {
            // Only the last dot is cut, so "Roboto.Bold.ttf" gives "Roboto.Bold"; a file name
            // without a dot is kept whole.
            names.add(file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file);
        }
        return names;
    }

    /**
     * -1 when the category has no font of that name.
     */
    public int getFontIndex(String category, String name) {
        return getFontNames(category).indexOf(name);
    }

    /**
     * Typeface.DEFAULT for a font that is not in the assets.
     */
    public Typeface getTypeface(String category, String name) {
        // The key joins category and name, so the same font name in two categories is cached as
        // two entries.
        String key = category + "/" + name;
        Typeface typeface = typefaces.get(key);
        if (typeface == null) {
            int index = getFontIndex(category, name);
            // The index is valid for getFiles because getFontNames keeps the file list's order and
            // length.
            typeface = index < 0 ? Typeface.DEFAULT
                    : Typeface.createFromAsset(assets, "fonts/" + category + "/" + getFiles(category).get(index));
            typefaces.put(key, typeface);
        }
        return typeface;
    }

    public String getDefaultCategory() {
        // Needs the resource array to hold at least one entry; an empty array throws here.
        return categories[0];
    }

    /**
     * The first font of the default category, or null when it has none.
     */
    public String getDefaultFontName() {
        List<String> names = getFontNames(getDefaultCategory());
        return names.isEmpty() ? null : names.get(0);
    }
}
