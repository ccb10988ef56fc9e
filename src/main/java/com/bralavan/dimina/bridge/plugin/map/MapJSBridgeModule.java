/*
 * Exposes the map API to the mini-program service layer as JS-callable methods. Each entry
 * schedules work through UIHandlerUtil, resolves the sub-bridge of the page that is current at run
 * time, and hands it the parameters and callback. When no current page host exists, the call is
 * dropped and the callback is never invoked. addArc and includePoints wait DEFAULT_DELAY ms before
 * running. Destroying the module releases every per-page bridge instance.
 */
package com.bralavan.dimina.bridge.plugin.map;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;
import com.bralavan.dimina.bridge.plugin.map.widget.DMMapActionSheet;

import org.json.JSONObject;

@DMServiceSubBridgeModule(level = 0)
public class MapJSBridgeModule extends BaseServiceModule {

    /**
     * Delay in milliseconds used only by addArc and includePoints.
     */
    private static final int DEFAULT_DELAY = 200;

    public static final String TAG = "MapJSBridgeModule";

    /**
     * The container is kept in a local field, which openMapApp uses to get the activity; getMap
     * uses the inherited mDimina.
     */
    public MapJSBridgeModule(DMMina dimina) {
        super(dimina);
        this.dimina = dimina;
    }

    final private DMMina dimina;




    /**
     * The page is looked up when the posted task runs, not when the JS call arrives, so a task
     * runs against whichever page is current at that moment. This is the same per-page instance
     * lookup MapComponent.createView uses, so both talk to one bridge per page.
     */
    public IMapSubJSBridge getMap() {
        DMMinaNavigatorDelegate delegate = mDimina.getNavigatorDelegate();
        if (delegate == null) {
            return null;
        }
        IPageHost pageHost = delegate.getCurrentPageHost();
        if (pageHost == null) {
            return null;
        }

        return MapSubJSBridgeV2.getInstance(pageHost.getPage());
    }

    @JsInterface("openMapApp")
    public void OpenMapApp(final JSONObject paras, CallbackFunction function) {
        // The action sheet receives the callback and is built and shown from a UI handler post.
        UIHandlerUtil.post(() -> {
            FragmentActivity activity = dimina.getActivity();
            new DMMapActionSheet(activity, paras, function).show();
        });
    }

    @JsInterface("addArc")
    public void addArc(final JSONObject paras, final CallbackFunction function) {
        LogUtil.log(TAG, "\u753b\u5f27, addArc(), =" + paras);
        // Runs 200 ms later; a remove issued sooner through the undelayed post in removeArc is
        // queued ahead of it.
        UIHandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IMapSubJSBridge map = getMap();
                                LogUtil.i("addArc", "\u53c2\u6570\u662f, paras=" + paras);
                                if (map != null) {
                                    map.addArc(paras, function);
                                }
                            }
                        }
                , DEFAULT_DELAY);
    }

    @JsInterface("addMarkers")
    public void addMarkers(final JSONObject paras, final CallbackFunction function) {
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                LogUtil.i("addMarkers", "\u53c2\u6570\u662f, paras=" + paras);
                if (map != null) {
                    map.addMarkers(paras, function);
                }
            }
        });
    }

    @JsInterface("getCenterLocation")
    public void getCenterLocation(final JSONObject paras, final CallbackFunction function) {
        // Only the callback is forwarded; paras is ignored.
        UIHandlerUtil.runOnUiThread(() -> {
            IMapSubJSBridge map = getMap();
            if (map != null) {
                map.getCenterLocation(function);
            }
        });
    }

    @JsInterface("getScale")
    public void getScale(final JSONObject paras, final CallbackFunction function) {
        // Like the other entries this runs on the UI thread.
        UIHandlerUtil.runOnUiThread(() -> {
            IMapSubJSBridge map = getMap();
            if (map != null) {
                map.getScale(paras, function);
            }
        });
    }

    @JsInterface("includePoints")
    public void includePoints(final JSONObject paras, final CallbackFunction function) {
        LogUtil.log(TAG, "\u6700\u4f73\u89c6\u91ce, includePoints, =" + paras);
        UIHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, runOnUiThread makes sure the forward itself runs on the UI
                // thread.
                UIHandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IMapSubJSBridge map = getMap();
                        if (map != null) {
                            map.includePoints(paras, function);
                        }
                    }
                });
            }
        }, DEFAULT_DELAY);

    }

    @JsInterface("moveToLocation")
    public void moveToLocation(final JSONObject paras, final CallbackFunction function) {
        UIHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.moveToLocation(paras, function);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the base cleanup and releases bridge instances for all pages, not only the
        // current one.
        MapSubJSBridgeV2.destroyAll();
    }

    @JsInterface("removeArc")
    public void removeArc(final JSONObject paras, final CallbackFunction function) {
        LogUtil.i("removeArc", "\u53c2\u6570\u662f, paras=" + paras);
        // Forwarded without the delay that addArc uses.
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.removeArc(paras, function);
                }
            }
        });
    }

    @JsInterface("removeMarkers")
    public void removeMarkers(final JSONObject paras, final CallbackFunction function) {
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                LogUtil.i("removeMarkers", "\u53c2\u6570\u662f, paras=" + paras);
                if (map != null) {
                    map.removeMarkers(paras, function);
                }
            }
        });
    }

    @JsInterface("setCenterOffset")
    public void setCenterOffset(final JSONObject paras, final CallbackFunction function) {
        // Same pattern as the other entries: the page is resolved inside the task, and nothing is
        // reported back when no map bridge is found.
        UIHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.setCenterOffset(paras, function);
                }
            }
        });

    }

    @JsInterface("toScreenLocation")
    public void toScreenLocation(final JSONObject paras, final CallbackFunction function) {
        // The screen position is computed by the sub-bridge, which receives the callback directly.
        UIHandlerUtil.runOnUiThread(() -> {
            IMapSubJSBridge map = getMap();
            if (map != null) {
                map.toScreenLocation(paras, function);
            }
        });
    }

    @JsInterface("translateMarker")
    public void translateMarker(final JSONObject paras, final CallbackFunction function) {
        // Like the other runOnUiThread entries, this carries no delay, so it does not wait for a
        // pending addArc or includePoints.
        UIHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.translateMarker(paras, function);
                }
            }
        });
    }

}
