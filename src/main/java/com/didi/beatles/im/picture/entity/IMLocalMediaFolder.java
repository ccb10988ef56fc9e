/*
 * Serialisable holder for one album: its name, its path and the pictures found in it, each an
 * IMLocalMedia, with plain getters and setters and no logic of its own.
 */
package com.didi.beatles.im.picture.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album: a folder of pictures on the device.
 */
public class IMLocalMediaFolder implements Serializable {
    private String name;
    private String path;
    /**
     * Starts empty; getImages hands out this same list rather than a copy, and setImages(null)
     * makes it return null.
     */
    private List<IMLocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<IMLocalMedia> getImages() {
        return images;
    }

    public void setImages(List<IMLocalMedia> images) {
        this.images = images;
    }
}
