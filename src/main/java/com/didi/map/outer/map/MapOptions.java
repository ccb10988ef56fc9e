package com.didi.map.outer.map;

import com.didi.map.outer.model.CameraPosition;

/**
 * How a MapView starts: camera, drawing surface and start flags.
 */
public class MapOptions {
    private CameraPosition camera;
    private boolean textureView;
    private int mapOption;
    private boolean flagL = true;
    private boolean flagJ = true;
    private boolean flagP = true;

    /** Options with the engine defaults. */
    public static MapOptions defaultOptions() {
        return new MapOptions();
    }

    /** Start camera. */
    public MapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    /** Draw on a TextureView host instead of a surface host. */
    public MapOptions textureView(boolean textureView) {
        this.textureView = textureView;
        return this;
    }

    public boolean isTextureView() {
        return textureView;
    }

    /** Engine option handed over with the start camera. */
    public MapOptions mapOption(int mapOption) {
        this.mapOption = mapOption;
        return this;
    }

    public int getMapOption() {
        return mapOption;
    }

    /** Start flag l, on by default. */
    public MapOptions l(boolean on) {
        this.flagL = on;
        return this;
    }

    /** Start flag j, on by default. */
    public MapOptions j(boolean on) {
        this.flagJ = on;
        return this;
    }

    /** Start flag p, on by default. */
    public MapOptions p(boolean on) {
        this.flagP = on;
        return this;
    }
}
