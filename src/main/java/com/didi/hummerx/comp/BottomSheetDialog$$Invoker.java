/*
 * Dispatches script calls by name to an HMXBottomSheetDialog built on the Android context held by
 * the Hummer context. Missing or null arguments fall back to false, 0.0 or object id 0. Unknown
 * method names are ignored, and every call returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;

public class BottomSheetDialog$$Invoker extends BaseInvoker {

  @Override
  public String getName() {
    return "BottomSheetDialog";
  }

  @Override
  protected Object invoke(Object object, String method, Object[] params) {
    return callDialogMethod((HMXBottomSheetDialog)object, method, params);
  }

  @Override
  protected Object createInstance(JSValue jsValue, Object[] params) {
    return createDialog(jsValue, params);
  }

  protected HMXBottomSheetDialog createDialog(JSValue jsValue, Object[] params) {
    return new HMXBottomSheetDialog(mHummerContext.getContext());
  }

  protected Object callDialogMethod(HMXBottomSheetDialog object, String method, Object[] params) {
    switch (method) {
      case "setCancelable":
        object.setCancelable(params.length > 0 && params[0] != null ? (Boolean) params[0] : false);
        break;
      case "show":
        object.show();
        break;
      case "setContentHeight":
        object.setContentHeight(params.length > 0 && params[0] != null ? ((Number) params[0]).doubleValue() : 0d);
        break;
      case "setContentView":
        // The content view arrives as a numeric object id, not an object, and is looked up in the
        // instance manager. The view's component must therefore already exist there when this is
        // called.
        long contentView$objId = params.length > 0 && params[0] != null ? ((Number)params[0]).longValue() : 0;
        object.setContentView((HMBase) mInstanceManager.get(contentView$objId));
        break;
      case "dismiss":
        object.dismiss();
        break;
    }
    return null;
  }
}
