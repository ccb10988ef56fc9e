package com.didichuxing.security.modelassist;

/** Assist models of the detection engine; this build bundles none, so none is loaded. */
public class ModelAssist {

    public static boolean isLoadFaceAttackModel() {
        return false;
    }
}
