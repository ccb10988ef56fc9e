// Stand-in for React Native's (react-android) old-architecture instance manager; only named as a type.
package com.facebook.react;

public class ReactInstanceManager {
}
