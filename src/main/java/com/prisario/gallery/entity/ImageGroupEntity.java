package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of images under one title (a date label or an album name).
 */
public class ImageGroupEntity {
    private String title;
    private final List<ImageEntity> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The section's own list; callers add to it. */
    public List<ImageEntity> getImages() {
        return images;
    }

    public List<ImageEntity> getImageList() {
        return images;
    }
}
