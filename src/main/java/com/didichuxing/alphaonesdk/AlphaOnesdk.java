package com.didichuxing.alphaonesdk;

/** Model file lists of the on-device detection engine; no model files are bundled with this build. */
public class AlphaOnesdk {
    public static final String[] FACE_PLUS_MODEL_NAMES = new String[0];
    public static final String[] CAR_FACE_MODEL_NAMES = new String[0];
    public static final String[] DI_FACE_MODEL_NAMES = new String[0];
}
