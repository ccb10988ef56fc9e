package com.didichuxing.security.carface;

/** The car-face model pack; this build bundles no model pack, so none is present locally. */
public class CarFaceModel {

    public static boolean hasLocalModel() {
        return false;
    }
}
