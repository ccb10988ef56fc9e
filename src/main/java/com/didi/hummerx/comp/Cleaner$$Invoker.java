/*
 * Routes the single script method cleanAllAppData to HMXCleaner's static method with the Android
 * context; any other method name is ignored and null is returned.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Cleaner$$Invoker extends BaseInvoker {

  @Override
  public String getName() {
    return "Cleaner";
  }

  @Override
  protected Object invoke(Object object, String method, Object[] params) {
    return callCleanerMethod((HMXCleaner)object, method, params);
  }

  @Override
  protected Object createInstance(JSValue jsValue, Object[] params) {
    return createCleaner(jsValue, params);
  }

  protected HMXCleaner createCleaner(JSValue jsValue, Object[] params) {
    // A fresh instance is returned even though dispatch only calls static code.
    return new HMXCleaner();
  }

  protected Object callCleanerMethod(HMXCleaner object, String method, Object[] params) {
    switch (method) {
      case "cleanAllAppData":
        HMXCleaner.cleanAllAppData(mHummerContext.getContext());
        break;
    }
    return null;
  }
}
