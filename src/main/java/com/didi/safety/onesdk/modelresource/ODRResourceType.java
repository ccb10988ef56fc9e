/*
 * Resource kinds with fixed integer codes; getType passes these codes to the download and
 * model-lookup calls.
 */
package com.didi.safety.onesdk.modelresource;

public enum ODRResourceType {

    TYPE_FACE(0),
    TYPE_OCR(1),
    TYPE_LEGACY_CAR_FACE(2),
    TYPE_TIP_RESOURCE(3),
    TYPE_CAR_FACE(4),
    TYPE_FACE_PLUS_V5(5);
    private final int type;

    ODRResourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
