/*
 * Connects OPPO's HeytapPushManager to the SDK's IPushComponent contract and is registered through
 * the ServiceProvider annotation. initPushConfig keeps the given context and respects a forbidding
 * third-push config service. It then initializes HeytapPushManager, and on supporting devices
 * creates two notification channels and registers with the OPPO_APP_KEY and OPPO_APP_SECRET
 * meta-data and an OppoPushCallback. getPushInfo and startPush later read the token stored in
 * PushWraperConfig under OppoPushCallback.OPPO_KEY and wrap it as "oppo_token". The register,
 * unregister, stop and UUID-key methods do nothing.
 */
package com.didi.sdk.push.oppo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.didi.sdk.push_oppo.R;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.heytap.msp.push.HeytapPushManager;

@ServiceProvider(IPushComponent.class)
public class OppoPushComponent implements IPushComponent {
    private Logger logger = LoggerFactory.getLogger("DiDiPush");

    /**
     * Holds the context passed to initPushConfig exactly as given, not its application context.
     * getPushInfo and startPush read the stored token through it, so both need initPushConfig to
     * have run.
     */
    private Context context;

    /**
     * Stays false until initPushConfig finds no forbidding service. It is set true before the
     * device support check, so it is also true on devices without push support.
     */
    private boolean canInitPush = false;

    public OppoPushComponent() {

    }


    /**
     * Below Android O notification channels do not exist, so nothing is done. On O and above it
     * creates "oppo_push" and "oppo_push_private" at default importance, with names from string
     * resources. Creating an existing channel id again updates its name instead of failing, so
     * repeated init calls are fine.
     */
    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "oppo_push";
            String CHANNEL_ONE_NAME = context.getString(R.string.push_chanel_name);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            String CHANNEL_TWO_ID = "oppo_push_private";
            String CHANNEL_TWO_NAME = context.getString(R.string.push_chanel_name_private);
            NotificationChannel notificationChannel2 = new NotificationChannel(CHANNEL_TWO_ID,
                    CHANNEL_TWO_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel2);
            }
        }
    }

    /**
     * Casts the meta-data value to String. A non-String value, such as a numeric key, throws
     * ClassCastException, which is caught and gives "". A missing key gives null. initPushConfig
     * rejects both with TextUtils.isEmpty.
     */
    private String getStringByMetaKey(Context mContext, String metaKey) {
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
                String apiKey = (String) metaData.get(metaKey);
                return apiKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void registerPush(DPushLisenter lisener) {
    }

    @Override
    public boolean unregisterPush(DPushLisenter lisener) {
        return false;
    }

    @Override
    public PushInfo getPushInfo(Context context) {
        if (HeytapPushManager.isSupportPush(context)) {
            String pushId = PushWraperConfig.getPushId(this.context,
                    OppoPushCallback.OPPO_KEY);
            return new PushInfo("oppo_token", pushId);
        }
        return null;
    }

    @Override
    public String getPushKey(Context context) {
        // The key is reported whenever the device supports Heytap push, with no process check,
        // unlike the Xiaomi component.
        if (HeytapPushManager.isSupportPush(context)) {
            return OppoPushCallback.OPPO_KEY;
        }

        return null;
    }

    @Override
    public void initPushConfig(Context context) {
        this.context = context;

        IThirdPushExtendConfigService service = PushSpiServiceProvider
                .getService(IThirdPushExtendConfigService.class, "third_push");
        // A missing service counts as permission; only an explicit false from canInitThirdPush
        // stops initialization and leaves canInitPush false.
        if (service != null && !service.canInitThirdPush()) {
            canInitPush = false;
            logger.error("OppoPush [initPushConfig] init forbid");
            return;
        } else {
            canInitPush = true;
            logger.info("OppoPush [initPushConfig]  init no forbid");
        }

        HeytapPushManager.init(context, true);
        boolean support = HeytapPushManager.isSupportPush(context);
        logger.info("Oppo initPushConfig, support=" + support);
        // Unsupported devices stop here, before channels and registration. canInitPush stays true,
        // so startPush can still return a token stored earlier.
        if (!support) {
            return;
        }

        try {
            createChannel(context);

            String appKey = getStringByMetaKey(this.context, "OPPO_APP_KEY");
            String appSecret = getStringByMetaKey(this.context, "OPPO_APP_SECRET");
            // Both the key and the secret are required. Missing or non-String values stop
            // registration with only a warning.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                logger.warn("Oppo initPushConfig, app key or app secret is null.");

                return;
            }

            // 注册推送
            HeytapPushManager.register(context, appKey,
                    appSecret, new OppoPushCallback(context));
        } catch (Exception e) {
            // An exception from channel creation, meta-data reading or registration is printed,
            // and initialization ends without registering.
            e.printStackTrace();
        }
    }

    @Override
    public PushInfo startPush() {
        // Unlike the Xiaomi component, there is no device check here. It returns only a token
        // already stored under OPPO_KEY, and only when that token is non-empty.
        if (!canInitPush) {
            return null;
        }
        String pushId = PushWraperConfig.getPushId(context,
                OppoPushCallback.OPPO_KEY);
        if (!TextUtils.isEmpty(pushId)) {
            return new PushInfo("oppo_token", pushId);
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
