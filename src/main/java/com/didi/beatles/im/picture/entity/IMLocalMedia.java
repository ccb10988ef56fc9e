package com.didi.beatles.im.picture.entity;

import java.io.Serializable;

/**
 * A picture on the device picked (or taken) for sending. num is its 1-based order in the
 * current selection, position its index in the album list.
 */
public class IMLocalMedia implements Serializable {
    private String path;
    private int num;
    private int position;

    public IMLocalMedia() {
    }

    public IMLocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
