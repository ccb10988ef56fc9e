/*
 * Keeps one shared manager that prepares device-fingerprint support and reports the outcome to
 * listeners. init stores the application context, sets common HTTP parameters, then branches on
 * initStatus: it answers at once after success, queues the listener while initialization is in
 * progress, and otherwise queues it, registers the Fusion module and Apollo listeners, and runs
 * initInternal, which flushes the queue. triggerInit fetches the device id once on a background
 * thread and caches it in SharedPreferences. backDeviceId builds a random fallback id when two
 * Apollo toggles allow it.
 */
package com.didi.security.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.onehybrid.FusionEngine;
import com.didi.security.DDSec;
import com.didi.security.device.proto.DeviceIdResponse;
import com.didi.security.device.proto.TokenResponse;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 设备指纹初始化管理模块
 */
public class PhoneTokenManager {

    private static final String TAG = "PhoneTokenManager";

    /**
     * Result codes passed to PhoneTokenInitListener.onInitResult.
     */
    public static final int CODE_APOLLO_OFF = 20001;
    public static final int CODE_CONTEXT_NULL = 20002;
    public static final int CODE_SUCCESS = 20000;

    // 未初始化
    public static final int STATUS_UNINIT = 0;
    /**
     * While in this state, init queues listeners instead of answering, and initInternal returns
     * without doing anything.
     */
    public static final int STATUS_INITING = 1;
    // 初始化完成
    public static final int STATUS_INIT_SUCCESS = 2;
    // 初始化失败
    public static final int STATUS_INIT_FAILED = 3;

    private static Handler handler = new Handler(Looper.getMainLooper());

    private static final int RETRY_DELAY = 3;
    private static final int MAX_RETRY_UPLOAD = 5;
    /**
     * Toggle names read by backDeviceId: the baseline toggle defaults to allowed and the key
     * toggle defaults to not allowed.
     */
    private static final String PHONE_TOKEN_BASELINE = "wsg_device_print_baseline";
    private static final String PHONE_TOKEN_KEY = "wsg_device_print";

    // 存放回退设备指纹的 sp name
    private static final String BACK_DID_KEY = "BACK_DID_KEY";
    private static final String userAppKey = "YOUR_USER_APP_KEY";

    /**
     * Application context saved by init; triggerInitRunnable reads it, so init must run first.
     */
    private Context mContext;
    // 状态 mark
    private volatile Integer initStatus = new Integer(STATUS_UNINIT);

    /**
     * Listeners waiting for a result. Each dispatch clears the list, so a queued listener is
     * called once.
     */
    private List<PhoneTokenInitListener> initListenerList = new ArrayList<PhoneTokenInitListener>();

    /**
     * Written by triggerInit's background thread; volatile so getDeviceId sees the new value.
     */
    private volatile String deviceId = null;

    /**
     * Unregisters itself on its first callback, so it runs at most once per registration.
     */
    private OnCacheLoadedListener apolloListener = new OnCacheLoadedListener() {
        @Override
        public void onCacheAlreadyLoaded() {
            Apollo.removeCacheLoadedListener(apolloListener);
        }
    };

    private OnToggleStateChangeListener toggleStateChangeListener = new OnToggleStateChangeListener() {
        @Override
        public void onStateChanged() {
            Apollo.removeToggleStateChangeListener(toggleStateChangeListener);
        }
    };

    // 回退设备指纹缓存
    private static SharedPreferences backSp = null;

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first used, and class
     * initialization is thread-safe.
     */
    public static class InstanceHolder {
        public static final PhoneTokenManager instance = new PhoneTokenManager();

        public static PhoneTokenManager getInstance() {
            return instance;
        }
    }

    private static volatile boolean triggerInit = false;

    /**
     * Runs triggerInit with the stored mContext rather than a context passed in.
     */
    private Runnable triggerInitRunnable = new Runnable() {
        @Override
        public void run() {
            triggerInit(mContext);
        }
    };

    public static PhoneTokenManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A failed status does not cause an early return here, so a later init call tries again.
     */
    private void initInternal(Context context) {

        if (initStatus == STATUS_INIT_SUCCESS || initStatus == STATUS_INITING) {
            return;
        }

        if (context == null) {
            initStatus = STATUS_INIT_FAILED;
            callbackInitListener(CODE_CONTEXT_NULL);
            return;
        }

        initStatus = STATUS_INIT_SUCCESS;
        callbackInitListener(CODE_SUCCESS);
    }

    /**
     * Calls listeners in the order they were added, then empties the list so they are not called
     * again.
     */
    private void callbackInitListener(int code) {
        for (PhoneTokenInitListener initListener : initListenerList) {
            initListener.onInitResult(code);
        }

        initListenerList.clear();
    }

    /**
     * 触发设备指纹生成， 仅触发一次生成
     */
    private void triggerInit(final Context context) {
        // Once the flag is set, later calls return here without starting another thread.
        if(triggerInit){
            return;
        }
        triggerInit = true;
        Thread initThread = new Thread() {

            @Override
            public void run() {
                try {
                    // A null result leaves deviceId null and caches nothing.
                    PhoneTokenManager.getInstance().deviceId = PhoneTokenManager.this.syncRequestDeviceId();
                    if(PhoneTokenManager.getInstance().deviceId != null){
                        if(backSp == null){
                            // The same constant names both the preferences file and the key the id
                            // is stored under.
                            backSp = context.getSharedPreferences(BACK_DID_KEY, Context.MODE_PRIVATE);
                        }
                        backSp.edit().putString(BACK_DID_KEY, PhoneTokenManager.getInstance().deviceId).apply();
                    }
                } catch (Throwable t){
                    // ignore
                }
            }
        };
        initThread.start();
    }

    public void init(Context context, PhoneTokenInitListener initListener) {
        synchronized (initStatus) {
            if (context == null) {
                return;
            }

            // Keeps the application context so the singleton does not hold a shorter-lived context
            // such as an Activity.
            mContext = context.getApplicationContext();

            try {
                if (mContext != null) {
                    // The package name becomes the first common parameter and the app version name
                    // the second; a null version name is sent as an empty string.
                    String deviceId = WsgSecInfo.appVersionName(mContext);
                    if (deviceId != null) {
                        String userId = WsgSecInfo.packageName(mContext);
                        HttpHelper.setCommonParams(userId, deviceId);
                    }else{
                        String userId = WsgSecInfo.packageName(mContext);
                        HttpHelper.setCommonParams(userId, "");
                    }
                }else{
                    // This returns early only when a listener is given; otherwise it falls through
                    // to the status checks.
                    if (initListener != null) {
                        initListener.onInitResult(CODE_CONTEXT_NULL);
                        return;
                    }
                }
            }catch(Exception e){
                // Setup exceptions are printed, and init continues to the status checks.
                e.printStackTrace();
            }

            if (initStatus == STATUS_INIT_SUCCESS) {
                if (initListener != null) {
                    initListener.onInitResult(CODE_SUCCESS);
                }
            } else if (initStatus == STATUS_INITING) {
                // While initialization is in progress, the listener waits for
                // callbackInitListener. The contains check stops duplicate calls.
                if (initListener != null) {
                    if (!initListenerList.contains(initListener)) {
                        initListenerList.add(initListener);
                    }
                }
            } else {
                // Covers the uninitialized and failed states: the listener is queued before
                // initInternal runs, so it receives this run's result.
                if (initListener != null) {
                    if (!initListenerList.contains(initListener)) {
                        initListenerList.add(initListener);
                    }
                }

                // 注册 Fusion 模块
                FusionEngine.exportModule("DeviceprintFusionModule", DeviceprintFusionModule.class);
                Apollo.addCacheLoadedListener(apolloListener);
                Apollo.addToggleStateChangeListener(toggleStateChangeListener);

                // Example: on a first call with a valid context, the status becomes
                // STATUS_INIT_SUCCESS, the queued listener gets 20000 and the queue is cleared.
                initInternal(mContext);
            }
        }
    }

    /**
     * 获取当前 设备指纹
     */
    public String getDeviceId() {

        // Null until the background thread in triggerInit stores an id.
        return getInstance().deviceId;
    }

    /**
     * Cached fallback id, built once and reused on later calls.
     */
    private volatile String backDid = null;
    private String backDeviceId(){
        try {
            // Both toggles must allow; if either is off the method returns null.
            boolean baseLine = Apollo.getToggle(PHONE_TOKEN_BASELINE, true).allow();
            boolean baseToken = Apollo.getToggle(PHONE_TOKEN_KEY, false).allow();

            if (baseLine && baseToken) {
                // Builds "DDID1_" plus DDSec.encode of "-4_<millis>_<random long>". For example,
                // millis 1000 and random 7 encode "-4_1000_7".
                if(TextUtils.isEmpty(backDid)){
                    Random r = new SecureRandom();
                    backDid = "DDID" + "1_" + DDSec.encode("-4"+"_" +  System.currentTimeMillis()+
                            "_" + r.nextLong());
                }

                return backDid;
            }
            return null;
        }catch (Throwable t){
            // ignore
        }


        // If reading a toggle throws, any id cached earlier is returned, which may be null.
        return backDid;
    }

    private String parseDeviceId(TokenResponse response) {
        String deviceId = null;
        // An id is returned only when the outer code is 200 and the inner code is 100000; any
        // other code gives null.
        if (response.code == 200) {
            DeviceIdResponse deviceResponse = DeviceIdResponse.parse(response.data);
            if (deviceResponse.code == 100000) {
                deviceId = deviceResponse.deviceId;
            }
        }
        return deviceId;
    }

    private String getSession() {

        return null;
    }

    private String getSessionId() {
        return null;
    }

    private String syncRequestDeviceId() {
        return null;
    }

}
