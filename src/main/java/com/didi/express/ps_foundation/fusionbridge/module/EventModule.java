/*
 * Connects web page JavaScript to Android local broadcasts so pages in the same app can exchange
 * named events. fireEvent turns a JSON object with event and data fields into a local broadcast
 * whose action is the event name. registerEventListener stores JS callbacks per event name and
 * subscribes one shared receiver to that action, and the receiver hands the data string to each
 * stored callback. Listener changes run on the UI thread, and init must first supply a web view
 * with an activity, since each bridge method does nothing while mActivity is null.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventModule extends BaseHybridModule {

    private static final String EVENT = "event";
    private static final String DATA = "data";

    private Activity mActivity;

    /**
     * Keyed by event name. A key exists only while callbacks are registered for it, and the
     * receiver holds one filter per key.
     */
    private Map<String, List<CallbackFunction>> mCallbacks = new HashMap<>();
    /**
     * One receiver instance serves every event, so unregistering it drops all event filters at
     * once.
     */
    private FusionBroadcastReceiver mReceiver = new FusionBroadcastReceiver();
    private LifecycleListener mLifecycleListener;
    
    public EventModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    public EventModule(IWebView iWebView) {
        super(iWebView);
    }

    @JsInterface("fireEvent")
    public void fireEvent(JSONObject json, CallbackFunction function) {
        if (json != null && mActivity != null) {
            String event = json.optString(EVENT);
            String data = json.optString(DATA);
            // The event name becomes the intent action, which is what the IntentFilter built in
            // registerBroadcast matches. The data travels as a string extra.
            Intent intent = new Intent(event);
            intent.putExtra(EVENT, event);
            intent.putExtra(DATA, data);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        if (iWebView != null) {
            mActivity = iWebView.getActivity();
            // The destroy cleanup is attached only for a FragmentActivity. Other activities keep
            // their receiver and callbacks.
            if (mActivity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) mActivity;
                mLifecycleListener = new LifecycleListener();
                fragmentActivity.getLifecycle().addObserver(mLifecycleListener);
            }
        }
    }

    @JsInterface("registerEventListener")
    public void registerEventListener(final JSONObject json, final CallbackFunction function) {
        if (mActivity == null) {
            return;
        }
        // Map changes and receiver registration run on the UI thread. LocalBroadcastManager also
        // delivers onReceive on the main thread, so mCallbacks is only touched from one thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    String event = json.optString(EVENT);
                    // The first listener for an event subscribes the receiver. Later listeners are
                    // only appended, so one broadcast calls each callback once, in registration
                    // order. A callback registered twice is called twice.
                    if (mCallbacks.get(event) == null) {
                        registerBroadcast(event);
                        List<CallbackFunction> functions = new ArrayList<>();
                        functions.add(function);
                        mCallbacks.put(event, functions);
                    } else {
                        mCallbacks.get(event).add(function);
                    }
                }
            }
        });
    }

    @JsInterface("unregisterEventListener")
    public void unregisterEventListener(final JSONObject json, CallbackFunction function) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    String event = json.optString(EVENT);
                    // Drops every callback for the event and ignores the passed function. The
                    // receiver cannot lose just one filter, so all filters are removed and one is
                    // re-added per remaining event. For example, with keys "a" and "b", removing
                    // "a" clears both filters and re-adds only "b". An unknown event changes
                    // nothing.
                    if (mCallbacks.remove(event) != null) {
                        unregisterBroadcast();
                        for (String remaining : mCallbacks.keySet()) {
                            registerBroadcast(remaining);
                        }
                    }
                }
            }
        });
    }

    private void registerBroadcast(String event) {
        if (mActivity == null) {
            return;
        }
        LocalBroadcastManager
                .getInstance(mActivity)
                .registerReceiver(mReceiver, new IntentFilter(event));
    }

    private void unregisterBroadcast() {
        if (mActivity == null) {
            return;
        }
        LocalBroadcastManager
                .getInstance(mActivity)
                .unregisterReceiver(mReceiver);
    }

    public class FusionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Broadcasts for actions with no callbacks, or with no extras, are ignored.
                if (mCallbacks.get(action) != null && intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    String data = bundle.getString(DATA);
                    List<CallbackFunction> functions = mCallbacks.get(action);
                    if (functions != null) {
                        for (CallbackFunction function : functions) {
                            function.onCallBack(data);
                        }
                    }
                }
            }
        }
    }

    public class LifecycleListener implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            // Stops delivery before the callbacks are cleared, so no broadcast reaches a
            // half-cleared list.
            unregisterBroadcast();
            for (List<CallbackFunction> functions : mCallbacks.values()) {
                if (functions != null) {
                    functions.clear();
                }
            }
            mCallbacks.clear();
            // Detaches the observer so the destroyed activity's lifecycle no longer refers to this
            // module.
            owner.getLifecycle().removeObserver(mLifecycleListener);
        }
    }
}
