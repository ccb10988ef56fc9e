// Stand-in for the in-house face engine's crash hook type (alphaface, native, not in the tree).
package com.didichuxing.sdk.alphaface.utils;

/** Told of a crash inside the face engine. */
public interface ICrash {
    void a(Throwable throwable);
}
