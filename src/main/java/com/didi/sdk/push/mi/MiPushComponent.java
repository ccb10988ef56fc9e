/*
 * Connects Xiaomi push to the SDK's IPushComponent contract and is registered through the
 * ServiceProvider annotation. initPushConfig has to run first. It keeps the application context,
 * records whether a third-push config service forbids starting, reads the app id and key from
 * manifest meta-data, and registers with MiPushClient only on MIUI in the main process. startPush
 * then reads that context and flag and returns the registration id that PushWraperConfig holds
 * under "xiaomi_key"; getPushInfo refreshes that entry from MiPushClient. The register,
 * unregister, stop and UUID-key methods do nothing and return false or null.
 */
package com.didi.sdk.push.mi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.component.protocol.IThirdPushExtendConfigService;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushSpiServiceProvider;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

@ServiceProvider(IPushComponent.class)
public class MiPushComponent implements IPushComponent {
    private Logger logger = LoggerFactory.getLogger("DiDiPush");

    /**
     * Set only by initPushConfig, to the application context; it stays null before that, and
     * startPush checks for null before reading the stored id.
     */
    private Context context;

    /**
     * Stays false until initPushConfig finds no service forbidding third-party push; while it is
     * false, startPush returns null.
     */
    private boolean canInitPush = false;

    public MiPushComponent() {

    }

    /**
     * Tries "MI_PUSH_APPID" first and then "MI_PUSH_APP_ID". Whichever value is found is turned
     * into text with toString, so a non-String meta-data value such as a number still comes back
     * as text. Returns null when neither key exists or the lookup failed.
     */
    private String getMiPushAppId(Context context) {
        Object o = getStringByMetaKey(context, "MI_PUSH_APPID");
        if (o == null) {
            o = getStringByMetaKey(context, "MI_PUSH_APP_ID");
        }
        if (o != null) {
            String appId = o.toString();
            return appId;
        } else {
            return null;
        }
    }

    /**
     * Same two-key fallback as the app id, with "MI_PUSH_APPKEY" and then "MI_PUSH_APP_KEY", and
     * null when both are absent.
     */
    private String getMiPushAppKey(Context context) {
        Object o = getStringByMetaKey(context, "MI_PUSH_APPKEY");
        if (o == null) {
            o = getStringByMetaKey(context, "MI_PUSH_APP_KEY");
        }
        if (o != null) {
            String appKey = o.toString();
            return appKey;
        } else {
            return null;
        }
    }

    /**
     * Returns the raw meta-data object, which need not be a String. It prefers the meta-data
     * already on the context's ApplicationInfo. When that is null it asks PackageManager with
     * GET_META_DATA, using the package name from WsgSecInfo.packageName. A missing key, missing
     * meta-data or any exception all give null.
     */
    private Object getStringByMetaKey(Context mContext, String metaKey) {
        try {
            Bundle metaData = null;
            if (mContext.getApplicationInfo().metaData != null) {
                metaData = mContext.getApplicationInfo().metaData;
            } else {
                metaData = mContext.getPackageManager().getPackageInfo(
                        WsgSecInfo.packageName(mContext),
                        PackageManager.GET_META_DATA).applicationInfo.metaData;
            }
            if (null != metaData) {
                Object apiKey = metaData.get(metaKey);
                return apiKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when a running process has this process's pid and also the application's main
     * process name. A secondary process of the same app therefore gets false, so registration and
     * getPushKey happen only in the main process.
     */
    private boolean shouldInit(final Context mContext) {
        try {
            ActivityManager am = ((ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am
                    .getRunningAppProcesses();
            String mainProcessName = mContext.getApplicationInfo().processName;
            int myPid = android.os.Process.myPid();
            // A null or empty process list counts as "not main process", and so does any exception
            // in the catch below.
            if (null == processInfos || processInfos.size() <= 0) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (null == info) {
                    continue;
                }
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


    @Override
    public void registerPush(DPushLisenter lisener) {
    }

    @Override
    public boolean unregisterPush(DPushLisenter lisener) {
        return false;
    }

    /**
     * On MIUI, reads the current registration id from MiPushClient, writes it under "xiaomi_key"
     * as a side effect, and wraps it as type "brand_id". Off MIUI it returns null and leaves the
     * stored id untouched.
     */
    @Override
    public PushInfo getPushInfo(Context context) {
        if (MIUIUtils.isMIUI()) {
            String regId = MiPushClient.getRegId(context);
            PushWraperConfig.addPushId(context,
                    "xiaomi_key", regId);
            return new PushInfo("brand_id", regId);
        }
        return null;
    }

    @Override
    public String getPushKey(Context context) {
        // The key is reported only on MIUI and only from the main process, the same conditions
        // initPushConfig needs before it registers.
        if (MIUIUtils.isMIUI()) {
            if (shouldInit(context)) {
                return "xiaomi_key";
            }
        }
        return null;
    }

    @Override
    public void initPushConfig(Context context) {
        // Keeps the application context rather than the caller's, so this long-lived field does
        // not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        IThirdPushExtendConfigService service = PushSpiServiceProvider
                .getService(IThirdPushExtendConfigService.class, "third_push");
        // A missing service (null) counts as permission; only an explicit false from
        // canInitThirdPush blocks. When blocked, the flag stays false and nothing is registered.
        if (service != null && !service.canInitThirdPush()) {
            canInitPush = false;
            logger.error("MiPush [initPushConfig] init forbid");
            return;
        } else {
            canInitPush = true;
            logger.info("MiPush [initPushConfig]  init no forbid");
        }
        String appId = getMiPushAppId(this.context);
        String appKey = getMiPushAppKey(this.context);
        // Both values are required. If either meta-data key pair is absent, registration is
        // skipped and only an error is logged.
        if (appId != null && appKey != null) {
            if (MIUIUtils.isMIUI() && shouldInit(context)) {
                logger.info("MiPush isMIUI is true");
                MiPushClient.registerPush(context, appId, appKey);
            } else {
                logger.info("MiPush isMIUI is false");
            }
        } else {
            logger.error("MiPush init failed, appId or appKey is null");
        }
    }

    /**
     * 启动推送（只针对小米）
     */
    @Override
    public PushInfo startPush() {
        // Does not register anything. It only returns the id stored earlier by getPushInfo or by
        // MiPushReceiver's register result. It returns null if init was forbidden or has not run,
        // off MIUI, or while no id has been stored yet.
        if (canInitPush) {
            if (MIUIUtils.isMIUI() && context != null) {
                String pushId = PushWraperConfig.getPushId(context,
                        "xiaomi_key");
                if (!TextUtils.isEmpty(pushId)) {
                    return new PushInfo("brand_id", pushId);
                }
            }
        }
        return null;
    }

    @Override
    public void stopPush() {
    }

    @Override
    public String getPushUUIdKey(Context context) {
        return null;
    }
}
