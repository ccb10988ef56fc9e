// Stand-in for the in-house on-device detection engine (AlphaOneSDK: native face/card models, not served by any registry).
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

    /**
     * Analyses one frame (NV21, width x height) in region with the named models. This build has no
     * model files (see above), so no model can find a face: every frame comes back as "no face".
     */
    public com.didichuxing.alphaonesdk.databean.DetectResultBean detect(byte[] data, int width, int height,
            android.graphics.Rect region, int mode, String[] models, int degree) {
        long start = System.currentTimeMillis();
        com.didichuxing.alphaonesdk.databean.DetectResultBean result = new com.didichuxing.alphaonesdk.databean.DetectResultBean();
        result.diFaceResult = new com.didichuxing.alphaonesdk.databean.DiFaceResultBean();
        result.extra.degree = degree;
        result.consumeTime = System.currentTimeMillis() - start;
        return result;
    }

    private int actionMode;
    private int actionState;
    private int action;

    /** The liveness step the engine checks next frames against: mode, state, expected action. */
    public void setActionState(int mode, int state, int action) {
        this.actionMode = mode;
        this.actionState = state;
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
