package com.didichuxing.security.diface;

/** The face model pack; this build bundles no model pack, so none is present locally. */
public class DiFaceModel {

    public static boolean hasLocalModel() {
        return false;
    }
}
