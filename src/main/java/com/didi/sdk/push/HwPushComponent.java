/*
 * Connects Huawei push to the push component registry. initPushConfig first asks an optional
 * third-party config service whether init is allowed and records the answer. On EMUI devices it
 * then initializes AGConnect and fetches an HMS token on a serial background executor, handing any
 * non-empty token to HuaweiPushService.onGetToken. startPush and getPushInfo later read a push id
 * from PushWraperConfig under the Huawei key, using the context saved by initPushConfig.
 * Registering, unregistering and stopping do nothing here.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.component.protocol.IThirdPushExtendConfigService;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

@ServiceProvider(IPushComponent.class)
public class HwPushComponent implements IPushComponent {
    private Logger logger = LoggerFactory.getLogger("DiDiPush");
    private Context context;

    /**
     * Set only by initPushConfig, so startPush returns null until init has run and was not
     * forbidden.
     */
    private boolean canInitPush = false;

    @Override
    public String getPushKey(Context context) {
        return HMSUtils.isEMUI() ? HuaweiPushService.HW_KEY : null;
    }

    @Override
    public void initPushConfig(Context context) {
        logger.debug("HuaWei initPushConfig");
        if (context == null) {
            return;
        }
        // The application context is kept so that the background token task and later lookups do
        // not hold the caller's context.
        this.context = context.getApplicationContext();
        IThirdPushExtendConfigService extendConfigService  = PushSpiServiceProvider.getService(IThirdPushExtendConfigService.class, "third_push");
        // A missing service does not block init; only an explicit refusal from canInitThirdPush
        // does.
        if(extendConfigService!=null && !extendConfigService.canInitThirdPush()){
            canInitPush = false;
            logger.error("HwPush [initPushConfig] init forbid");
            return;
        }
        // Set before the EMUI check, so on non-EMUI devices startPush still goes on to look up a
        // push id.
        canInitPush = true;
        logger.info("HwPush [initPushConfig]  init no forbid");
        if (!HMSUtils.isEMUI()) {
            logger.warn("Huawei push init: not EMUI");
            return;
        }

        AGConnectInstance.initialize(this.context);

        // Token retrieval runs off the calling thread
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                   // The token request needs the app id read from the AGConnect config, and the
                   // token is requested for the "HCM" scope.
                   String appId = AGConnectServicesConfig.fromContext(HwPushComponent.this.context).getString("client/app_id");
                   String token = HmsInstanceId.getInstance(HwPushComponent.this.context).getToken(appId, "HCM");
                   logger.info("Huawei getToken: " + token);
                    if(!TextUtils.isEmpty(token)) {
                        HuaweiPushService.onGetToken(HwPushComponent.this.context, token);
                    }
                } catch (ApiException e) {
                   logger.error("Huawei get token failed ", e);
                }
            }
        });
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {

    }

    @Override
    public boolean unregisterPush(DPushLisenter lisenter) {
        return false;
    }

    @Override
    public PushInfo startPush() {
        if (!canInitPush) {
            logger.info("HwPush [startPush] no startPush");
            return null;
        }
        // Null here typically means no token has been delivered yet, for example while the
        // background task is still running.
        String pushId = PushWraperConfig.getPushId(context, HuaweiPushService.HW_KEY);
        if (!TextUtils.isEmpty(pushId)) {
            return new HuaweiPushToken(pushId);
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

    @Override
    public PushInfo getPushInfo(Context context) {
        // Unlike startPush, this ignores canInitPush and the context argument, and it wraps the id
        // even when it is empty.
        if (!HMSUtils.isEMUI()) {
            logger.warn("Huawei getPushInfo : not EMUI");
            return null;
        }
        String pushId = PushWraperConfig.getPushId(this.context, HuaweiPushService.HW_KEY);
        return new HuaweiPushToken(pushId);
    }
}
