package com.prisario.gallery.entity;

/**
 * One search key typed into the album search field.
 */
public class IndexedPath {
    private final String text;

    public IndexedPath(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return text;
    }
}
