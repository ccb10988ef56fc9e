/*
 * Keeps the SDK's shared state in one singleton that is created when the class loads. init records
 * the client type, version, app id and application context, builds the RPC services, reads a
 * remote toggle, and ignores any later call. The rest of the SDK reads these services, the
 * listener, the callback, the token and per-order dashboard responses from this object.
 * setServerEnv rebuilds the passenger services and throws unless init has already run.
 * startDelayAction raises a flag that a delayed Handler task clears before it broadcasts a view
 * refresh.
 */
package com.didi.sdk.safetyguard.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.didi.sdk.envsetbase.EnvApi;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.api.SafetyRequestCallback;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.DashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.util.CommonUtil;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * SDK核心模块
 */
public final class SafetyGuardCore {

    /**
     * Set only at the very end of init; init and setServerEnv both check it.
     */
    private boolean mInit;
    private Context mContext;
    private String mVersion;
    private String mAppId;
    private boolean mTestEnv;
    private int mClientType;
    //sdk内部使用的事件监听器
    private SafetyEventListener mEventListener;
    //使用方实现的回调
    private SafetyRequestCallback mSafetyRequestCallback;
    private static final String TAG = "SafetyGuardCore";
    @SuppressLint("StaticFieldLeak")
    private volatile static SafetyGuardCore sInstance = new SafetyGuardCore();
    private RpcService mServerApi;
    private RpcService mReportServerApi;
    private RpcServiceFactory mRpcServiceFactory;
    private int mSafetyGuardRight;
    private RpcService mServiceApiV2;
    private RpcService mReportServerApiV2;
    private boolean mIsApolloV4;
    private boolean mIsInDelayVideoRecording;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * Android throws if that thread has none.
     */
    private Handler mHandler = new Handler();
    /**
     * With the default sizeOf each entry counts as 1, so at most 10 orders are kept and an
     * eleventh put evicts the least recently used one.
     */
    private LruCache<String, DashboardResponse> mDashboardResponseCache = new LruCache<>(10);
    private LruCache<String, NzDashboardResponse> mNzDashboardResponseCache = new LruCache<>(10);
    private boolean mIsFirstShowShield = true;
    /**
     * Never null, because setToken maps null to "".
     */
    private String mToken = "";
    private String mHighRiskId = "";

    private SafetyGuardCore() {

    }

    public static SafetyGuardCore getInstance() {
        return sInstance;
    }

    /**
     * Reads mContext, mClientType and mTestEnv, so init must set them before calling this.
     */
    private void initNetwork() {
        mRpcServiceFactory = new RpcServiceFactory(mContext);
        if (mClientType == SgConstants.CLIENT_PSG) {
            // The endpoints are the "safetyguard.server.url" / "safetyguard.report.url" settings
            // (this machine by default); the encoded pairs are no longer read.
            String serverUrlV2 = mTestEnv ? "aHR0cDovL29zaW0yMzEuZ3VhcmQub3NpbS5pbnRyYS54aWFvanVrZWppLmNvbQ==" : "aHR0cHM6Ly9ndWFyZC5zZWMueGlhb2p1a2VqaS5jb20=";
            String reportUrlV2 = mTestEnv ? "aHR0cDovLzEwLjk2LjkzLjI0Mzo4OTMz" : "aHR0cHM6Ly9jb21tb24uZGlkaXRheGkuY29tLmNu";
            serverUrlV2 = System.getProperty("safetyguard.server.url", "http://127.0.0.1:8715");
            reportUrlV2 = System.getProperty("safetyguard.report.url", "http://127.0.0.1:8715");

            // Both services use the same NzPsgServerApi interface and differ only in base URL.
            mServiceApiV2 = mRpcServiceFactory.newRpcService(NzPsgServerApi.class, serverUrlV2);
            mReportServerApiV2 = mRpcServiceFactory.newRpcService(NzPsgServerApi.class, reportUrlV2);

        } else {
            // Non-passenger clients get no V2 services here, so getServerApiV2 and
            // getReportServerApiV2 return null for them.
            String serverUrl = System.getProperty("safetyguard.server.url", "http://127.0.0.1:8715");
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public int getClientType() {
        return mClientType;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 从SafetyGuardCore的DashboardResponse缓存Lru 中获取特定的DashboardResponse
     *
     * @param orderId
     * @return
     */
    public DashboardResponse getDashboardResponseFromCache(String orderId) {
        // Returns early for null or "", which also keeps a null key away from LruCache.get, where
        // it would throw.
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        return mDashboardResponseCache.get(orderId);
    }

    public SafetyEventListener getEventListener() {
        return mEventListener;
    }

    public String getHighRiskId() {
        return mHighRiskId;
    }

    public RpcService getReportServerApi() {
        return mReportServerApi;
    }

    public RpcService getReportServerApiV2() {
        return mReportServerApiV2;
    }

    public int getSafetyGuardRight() {
        return mSafetyGuardRight;
    }

    public SafetyRequestCallback getSafetyRequestCallback() {
        return mSafetyRequestCallback;
    }

    public RpcService getServerApi() {
        return mServerApi;
    }

    public RpcService getServerApiV2() {
        return mServiceApiV2;
    }

    public String getToken() {
        return mToken;
    }

    public String getVersion() {
        return mVersion;
    }

    public void init(@NonNull Context context, int clientType, String version, String appId) {
        // A second call does nothing, even if it passes different arguments.
        if (mInit) {
            return;
        }
        mTestEnv = EnvApi.isDebug();
        mClientType = clientType;
        mVersion = version;
        mAppId = appId;
        // Stores the application context so the static singleton holds no Activity-scoped context.
        mContext = context.getApplicationContext();
        initNetwork();

        // The toggle defaults to true and is read only once, so isV4 keeps the value it had at
        // init time.
        mIsApolloV4 = Apollo.getToggle("security_center_4.0", true).allow();

        // Set last, so if initNetwork throws, the SDK stays uninitialized and init can run again.
        mInit = true;
    }

    public int isDelayVideoRecording() {
        return mIsInDelayVideoRecording ? 1 : 0;
    }

    public boolean isFirstShowShield() {
        // Consumes the flag: the first call in the process returns true and every later call
        // returns false. The flag is not synchronized.
        if (mIsFirstShowShield) {
            mIsFirstShowShield = false;
            return true;
        }
        return false;
    }

    public boolean isInit() {
        return mInit;
    }

    public boolean isV4() {
        return mIsApolloV4;
    }

    /**
     * 缓存DashboardResponse
     *
     * @param orderId
     * @param dashboardResponse
     */
    public void setDashboardResponseToCache(String orderId, DashboardResponse dashboardResponse) {
        // LruCache.put throws NullPointerException if either the key or the value is null.
        mDashboardResponseCache.put(orderId, dashboardResponse);
    }

    public void setEventListener(SafetyEventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setHighRiskId(String highRiskId) {
        mHighRiskId = highRiskId;
    }

    public void setSafetyGuardRight(int safetyGuardRight) {
        mSafetyGuardRight = safetyGuardRight;
    }

    public void setSafetyRequestCallback(SafetyRequestCallback safetyRequestCallback) {
        mSafetyRequestCallback = safetyRequestCallback;
    }

    public void setServerEnv(int serverEnvType) {
        // This check is needed because the method uses mRpcServiceFactory, which only initNetwork
        // creates.
        if (!mInit) {
            throw new RuntimeException("init sdk first");
        }
        String serverUrlV2 = "aHR0cDovL29zaW0yMzEuZ3VhcmQub3NpbS5pbnRyYS54aWFvanVrZWppLmNvbQ==";
        String reportUrlV2 = "";
        boolean isTaxi = mClientType == SgConstants.CLIENT_PSG;
        switch (serverEnvType) {
            case 1: {
                if (isTaxi) {
                    reportUrlV2 = "aHR0cDovLzEwLjk2LjkzLjI0Mzo4OTMz";
                }
                break;
            }
            case 2: {
                if (isTaxi) {
                    reportUrlV2 = "aHR0cHM6Ly9wcmUtY29tbW9uLmRpZGl0YXhpLmNvbS5jbg==";
                }
                break;
            }
            default: {
                if (isTaxi) {
                    reportUrlV2 = "aHR0cHM6Ly9jb21tb24uZGlkaXRheGkuY29tLmNu";
                }
                serverUrlV2 = "aHR0cHM6Ly9ndWFyZC5zZWMueGlhb2p1a2VqaS5jb20=";
                break;
            }
        }


        serverUrlV2 = System.getProperty("safetyguard.server.url", "http://127.0.0.1:8715");
        reportUrlV2 = System.getProperty("safetyguard.report.url", "http://127.0.0.1:8715");

        // Only passenger clients have their services replaced; for other client types this method
        // changes nothing.
        if (isTaxi) {
            mServiceApiV2 = mRpcServiceFactory.newRpcService(NzPsgServerApi.class, serverUrlV2);
            mReportServerApiV2 = mRpcServiceFactory.newRpcService(NzPsgServerApi.class, reportUrlV2);
        }
    }

    public void setToken(String token) {
        mToken = (token == null ? "" : token);
    }

    public void startDelayAction(int delayTime) {
        synchronized (SafetyGuardCore.class) {
            mIsInDelayVideoRecording = true;
            // Clears any pending reset first, so each call restarts the countdown. For example,
            // calling with 10 and then with 3 two seconds later clears the flag at 5 s, not at 10
            // s.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the Handler's thread. The flag is cleared before the broadcast, so
                    // receivers that call isDelayVideoRecording already see 0.
                    mIsInDelayVideoRecording = false;
                    // 通知视图
                    CommonUtil.sendLocalBroadCast(mContext, "action.REFRESH_MAIN_VIEW");
                }
            }, delayTime * 1000);
        }
    }
}
