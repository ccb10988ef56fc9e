/*
 * Overrides the Weex navigator module so that page navigation and navigation-bar changes go to the
 * hosting AbsThanosActivity. Each nav-bar setter and clearer checks that the instance's context is
 * an AbsThanosActivity and forwards the raw parameter to the matching activity method. It then
 * reports WX_SUCCESS to the optional callback, or WX_FAILED when the host is another type or the
 * call throws. push first tries Thanos routing and falls back to the Bridge module's openURL,
 * while setNavBarHidden answers through a callback id rather than a JSCallback.
 */
package com.didi.thanos.weex.extend.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.didi.thanos.weex.AbsThanosActivity;
import com.didi.thanos.weex.ThanosBridge;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorModule extends WXNavigatorModule {

    /**
     * JSON key that push reads for the destination.
     */
    private static final String URL = "url";

    @Override
    @JSMethod
    public void clearNavBarLeftItem(String param, JSCallback callback) {
        // With any other host, or no instance, the method answers WX_FAILED without attempting the
        // change.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity){
            try {
                ((AbsThanosActivity)mWXSDKInstance.getContext()).clearNaviLeft(param);
                if (callback != null) {
                    // invoke, not invokeAndKeepAlive, so each callback receives exactly one
                    // result.
                    callback.invoke("WX_SUCCESS");
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod
    public void clearNavBarMoreItem(String param, JSCallback callback) {
        // Same pattern as clearNavBarLeftItem, forwarding the raw param to clearNaviMore.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity){
            try {
                ((AbsThanosActivity)mWXSDKInstance.getContext()).clearNaviMore(param);
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod
    public void clearNavBarRightItem(String param, JSCallback callback) {
        // Same pattern, forwarding to clearNaviRight; the param is passed through unparsed.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity){
            try {
                ((AbsThanosActivity)mWXSDKInstance.getContext()).clearNaviRight(param);
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod
    public void push(String json, JSCallback callback) {
        try {
            // Malformed json or any other exception is swallowed and the callback is never
            // invoked, and an empty url does nothing.
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString(URL);
            if (!TextUtils.isEmpty(url)) {
                boolean flag = ThanosBridge.routeToThanosPageWithUrl(mWXSDKInstance.getContext(), url,null);
                // When Thanos routing returns false, the url goes as the only argument to the
                // Bridge module's openURL, called through the bridge manager for this instance.
                if (!flag) {
                    //路由失败时交给 Bridge.openURL 打开
                    String instanceId = mWXSDKInstance.getInstanceId();
                    JSONArray arrays = new JSONArray();
                    arrays.add(url);
                    WXBridgeManager.getInstance().callModuleMethod(instanceId, "Bridge", "openURL", arrays);
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    @JSMethod
    public void setNavBarHidden(String option, String callback) {
        String callbackResponse = "WX_SUCCESS";
        try {
            JSONObject optionJSONObject = new JSONObject(option);
            // A missing hidden key reads as 0 and so shows the title. Values other than 0 and 1
            // change nothing but still answer WX_SUCCESS.
            int hidden = optionJSONObject.optInt("hidden");
            // A host that is not an AbsThanosActivity also gets WX_SUCCESS, and errors from the
            // activity are ignored; only option JSON that cannot be parsed yields WX_FAILED.
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity) {
                try {
                    AbsThanosActivity thanosActivity = (AbsThanosActivity) mWXSDKInstance.getContext();
                    switch (hidden) {
                        case 0:
                            thanosActivity.showTitle();
                            break;
                        case 1:
                            thanosActivity.hideTitle();
                            break;
                    }
                } catch (Exception ignore) {
                }
            }
        } catch (JSONException e) {
            callbackResponse = "WX_FAILED";
        }
        // The callback here is a callback id string, so the result goes through the bridge manager
        // instead of a JSCallback, and it is sent on every path.
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, callbackResponse);
    }

    @Override
    @JSMethod
    public void setNavBarLeftItem(String param, JSCallback callback) {
        // Same pattern as the clear methods, handing the raw param to setNaviLeft.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity){
            try {
                ((AbsThanosActivity)mWXSDKInstance.getContext()).setNaviLeft(param);
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod
    public void setNavBarMoreItem(String param, JSCallback callback) {
        // Same pattern, handing the raw param to setNaviMore.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity){
            try {
                ((AbsThanosActivity)mWXSDKInstance.getContext()).setNaviMore(param);
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod
    public void setNavBarRightItem(String param, JSCallback callback) {
        // Same pattern, handing the raw param to setNaviRight.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity){
            try {
                ((AbsThanosActivity)mWXSDKInstance.getContext()).setNaviRight(param);
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod
    public void setNavBarTitle(String json, JSCallback callback) {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof AbsThanosActivity){
            try {
                // Unlike the other nav-bar methods, the param is parsed here. getString throws
                // when title is absent, which reports WX_FAILED, and malformed json does the same.
                JSONObject jsonObject = new JSONObject(json);
                ((AbsThanosActivity)mWXSDKInstance.getContext()).setNaviTitle(jsonObject.getString("title"));
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

}
