// Stand-in for React Native's (react-android) native renderer; the stand-in runtime has none.
package com.facebook.react.fabric;

public class FabricUIManager {
}
