/*
 * Declares the JavaScript-facing contract of the RTNUnifyBridge module: five promise-based methods
 * a subclass must implement, registered under the name getName returns. Each method is marked for
 * React Native's method discovery and kept from being stripped, and every result reaches
 * JavaScript through the supplied Promise rather than a return value.
 */
package com.didi.drn.turbo;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeUnifyBridgeSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  /**
   * The string JavaScript uses to look the module up; the package and the subclass repeat the same
   * value.
   */
  public static final String NAME = "RTNUnifyBridge";

  public NativeUnifyBridgeSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
public abstract void add(double a, double b, Promise promise);

  @ReactMethod
  @DoNotStrip
public abstract void callFusion(String func, ReadableMap param, Promise promise);

  @ReactMethod
  @DoNotStrip
public abstract void callNative(String func, ReadableMap param, Promise promise);

  @ReactMethod
  @DoNotStrip
public abstract void loadAllMethods(Promise promise);

  @ReactMethod
  @DoNotStrip
public abstract void postDRNMessage(String func, ReadableMap param, Promise promise);
}
