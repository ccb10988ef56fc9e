/*
 * Routes script calls to HMXCache's static methods, passing the Android context from the Hummer
 * context; the created instance itself is not used by either call.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Cache$$Invoker extends BaseInvoker {

  @Override
  public String getName() {
    return "Cache";
  }

  @Override
  protected Object invoke(Object object, String method, Object[] params) {
    return callCacheMethod((HMXCache)object, method, params);
  }

  @Override
  protected Object createInstance(JSValue jsValue, Object[] params) {
    return createCache(jsValue, params);
  }

  protected HMXCache createCache(JSValue jsValue, Object[] params) {
    return new HMXCache();
  }

  protected Object callCacheMethod(HMXCache object, String method, Object[] params) {
    switch (method) {
      case "getDiskCacheSize":
        // Only this call returns a value to script, the formatted size string; cleanDiskCache
        // returns null.
        return HMXCache.getDiskCacheSize(mHummerContext.getContext());
      case "cleanDiskCache":
        HMXCache.cleanDiskCache(mHummerContext.getContext());
        break;
    }
    return null;
  }
}
