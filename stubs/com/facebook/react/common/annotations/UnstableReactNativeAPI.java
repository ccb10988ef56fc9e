// Stand-in for React Native's (react-android) marker of an API that may still change.
package com.facebook.react.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface UnstableReactNativeAPI {
}
