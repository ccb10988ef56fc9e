package com.didichuxing.security.doorgod;

/** The door-god OCR model pack; this build bundles no model pack, so none is present locally. */
public class DoorGodModel {

    public static boolean hasLocalModel() {
        return false;
    }
}
