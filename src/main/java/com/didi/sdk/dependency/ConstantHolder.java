package com.didi.sdk.dependency;

/** Holds the app-wide constant listener that the application sets at start. */
public class ConstantHolder {
    private static final ConstantHolder INSTANCE = new ConstantHolder();
    private volatile ConstantListener constantListener;

    public static ConstantHolder getInstance() {
        return INSTANCE;
    }

    public ConstantListener getConstantListener() {
        return constantListener;
    }

    public void setConstantListener(ConstantListener listener) {
        this.constantListener = listener;
    }
}
