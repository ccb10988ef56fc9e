/*
 * Bridges script calls to an HMXBanner. createInstance builds the banner from the Hummer context
 * and the script value, and invoke casts the target and dispatches on the method name. Each
 * argument is read only when present and non-null; otherwise a null callback, a null list or index
 * 0 is passed. Unknown method names do nothing, and every call returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Banner$$Invoker extends BaseInvoker {

  @Override
  public String getName() {
    return "Banner";
  }

  @Override
  protected Object invoke(Object object, String method, Object[] params) {
    return callBannerMethod((HMXBanner)object, method, params);
  }

  @Override
  protected Object createInstance(JSValue jsValue, Object[] params) {
    return createBanner(jsValue, params);
  }

  protected HMXBanner createBanner(JSValue jsValue, Object[] params) {
    return new HMXBanner(mHummerContext, jsValue);
  }

  protected Object callBannerMethod(HMXBanner object, String method, Object[] params) {
    switch (method) {
      case "onPageScrollStateChange":
        object.onPageScrollStateChange(params.length > 0 && params[0] != null ? (JSCallback) params[0] : null);
        break;
      case "onItemView":
        object.onItemView(params.length > 0 && params[0] != null ? (JSCallback) params[0] : null);
        break;
      case "onPageChange":
        object.onPageChange(params.length > 0 && params[0] != null ? (JSCallback) params[0] : null);
        break;
      case "onPageScroll":
        object.onPageScroll(params.length > 0 && params[0] != null ? (JSCallback) params[0] : null);
        break;
      case "setData":
        // The data arrives as a JSON string and is parsed with Gson into a List<Object> before it
        // reaches setData.
        object.setData(params.length > 0 && params[0] != null ? (List) HMGsonUtil.fromJson((String) params[0], new TypeToken<List<Object>>() {
        }.getType()) : null);
        break;
      case "setCurrentItem":
        // Script numbers arrive as a Number and are truncated by intValue(), so 2.7 becomes 2.
        object.setCurrentItem(params.length > 0 && params[0] != null ? ((Number) params[0]).intValue() : 0);
        break;
      case "onItemClick":
        object.onItemClick(params.length > 0 && params[0] != null ? (JSCallback) params[0] : null);
        break;
    }
    return null;
  }
}
