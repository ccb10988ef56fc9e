package com.didichuxing.alphaonesdk;

/** Model file lists of the on-device detection engine; no model files are bundled with this build. */
public class AlphaOnesdk {
    public static final String[] FACE_PLUS_MODEL_NAMES = new String[0];
    public static final String[] CAR_FACE_MODEL_NAMES = new String[0];
    public static final String[] DI_FACE_MODEL_NAMES = new String[0];

    private static final AlphaOnesdk INSTANCE = new AlphaOnesdk();

    private boolean modelTaskRequired;
    private String modelConfig;

    public static AlphaOnesdk getInstance() {
        return INSTANCE;
    }

    /** Whether the models must be fetched by the model task before collection. */
    public void setModelTaskRequired(boolean required) {
        modelTaskRequired = required;
    }

    /** The model config the model task answered with (null when it failed). */
    public void setModelConfig(String config) {
        modelConfig = config;
    }
}
