package com.gardera.postylish.models;

/**
 * Built from an icon, an app's name, its description and its link. Instances hold no fields.
 */
public class FontEntry {
    public FontEntry(int icon, String name, String description, String url){ }
}
