package com.didi.beatles.im.plugin;

/**
 * Gives plugins the chat page that is open: the page registers itself while it is shown.
 */
public class IMHostProxy {
    private static final IMHostProxy INSTANCE = new IMHostProxy();

    private IMPluginSendListener mSendListener;

    public static IMHostProxy getInstance() {
        return INSTANCE;
    }

    public void registerPluginSendListener(IMPluginSendListener listener) {
        mSendListener = listener;
    }

    /** Only the registered page unregisters itself; a newer page's registration stays. */
    public void unregisterPluginSendListener(IMPluginSendListener listener) {
        if (mSendListener == listener) {
            mSendListener = null;
        }
    }

    public IMPluginSendListener getPluginSendListener() {
        return mSendListener;
    }
}
