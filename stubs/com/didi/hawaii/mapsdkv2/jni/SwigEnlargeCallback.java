// Stand-in for the native enlarge engine's director callback: the engine asks Java for images.
package com.didi.hawaii.mapsdkv2.jni;

public abstract class SwigEnlargeCallback {
    public abstract Object OnGetImage(int type, String key);

    public abstract Object OnGetActionBubble(String key, int size, int type);
}
