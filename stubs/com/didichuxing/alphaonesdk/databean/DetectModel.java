// Stand-in for the in-house on-device detection engine (AlphaOneSDK: native face/card models, not served by any registry).
package com.didichuxing.alphaonesdk.databean;

/** The detection models of the on-device engine, by the name the engine loads them under. */
public enum DetectModel {
    DiFaceBioModelType("diface_bio"),
    DiFaceLivenessModelType("diface_liveness"),
    DoorGodModelType("doorgod"),
    CarFaceModelType("carface");

    private final String name;

    DetectModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
