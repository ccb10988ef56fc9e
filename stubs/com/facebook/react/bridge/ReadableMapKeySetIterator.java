// Stand-in for React Native's (react-android) key iterator of a script-side map.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
