/*
 * Holds a static, insertion-ordered map from one drawable value to a paired one, filled once when
 * the class loads.
 */
package com.gardera.mediapicker.listener;

import java.util.LinkedHashMap;

import com.gardera.mediapicker.DrawableRes;

public class ResourceMapping {
    public static LinkedHashMap<Integer,Integer> idMap = new LinkedHashMap<>();
    static {
        idMap.put(DrawableRes.placeholderDrawable, DrawableRes.errorDrawable);
        idMap.put(DrawableRes.checkedDrawable, DrawableRes.uncheckedDrawable);
    }
}
