package com.didichuxing.security.model.faceplus;

/** The Face++ V5 model pack; this build bundles no model pack, so none is present locally. */
public class FacePlusV5Model {

    public static boolean hasLocalModel() {
        return false;
    }
}
