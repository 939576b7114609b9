package com.gardera.postylish.models;

/**
 * Built from an id, font name, category and path. Instances hold no fields.
 */
public class FontEntry {
    public FontEntry(int id, String fontName, String category, String path){ }
}
