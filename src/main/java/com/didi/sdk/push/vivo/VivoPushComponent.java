/*
 * Plugs the vivo push client into the SDK's push component contract, registered through the
 * ServiceProvider annotation. initPushConfig must run first: it stores the context, records
 * whether a third-party push config service forbids initialization, initializes the client and
 * turns push on. The turn-on callback saves a changed registration id under VIVO_KEY and reports
 * it through MsgGateRequest.connectAccount. startPush then reads that stored id back, and
 * getPushInfo does the same when the device supports vivo push.
 */
package com.didi.sdk.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.component.protocol.IThirdPushExtendConfigService;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushSpiServiceProvider;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

@ServiceProvider(IPushComponent.class)
public class VivoPushComponent implements IPushComponent {
    private Context context;
    private Logger logger = LoggerFactory.getLogger("DiDiPush");

    /**
     * Set only by initPushConfig and false until it runs, so startPush returns null before
     * initialization or when initialization is forbidden.
     */
    private boolean canInitPush = false;

    @Override
    public PushInfo getPushInfo(Context context) {
        if (PushClient.getInstance(context).isSupport()) {
            String pushId = PushWraperConfig.getPushId(this.context, VivoPushReceiver.VIVO_KEY);
            return new PushInfo("vivo_token", pushId);
        }
        return null;
    }

    @Override
    public String getPushKey(Context context) {
        if (PushClient.getInstance(context).isSupport()) {
            return VivoPushReceiver.VIVO_KEY;
        }

        return null;
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {

    }

    @Override
    public boolean unregisterPush(DPushLisenter lisenter) {
        return false;
    }

    @Override
    public void initPushConfig(Context context) {
        this.context = context;
        IThirdPushExtendConfigService pushExtendConfigService = PushSpiServiceProvider
                .getService(IThirdPushExtendConfigService.class, "third_push");
        // A missing config service counts as permission to initialize; only an explicit false from
        // canInitThirdPush stops it.
        if (pushExtendConfigService != null && !pushExtendConfigService.canInitThirdPush()) {
            canInitPush = false;
            logger.error("VivoPush [initPushConfig] init forbid");
            return;
        } else {
            canInitPush = true;
            logger.info("VivoPush [initPushConfig]  init no forbid");
        }

        // A failing initialize is only logged; the support check and turnOnPush still run
        // afterwards.
        try {
            PushClient.getInstance(context).initialize();
        } catch (Exception e) {
            logger.info("Vivo initPushConfig exception:" + e.getMessage());
        }

        boolean support = PushClient.getInstance(context).isSupport();
        logger.info("Vivo initPushConfig support: " + support);
        if (support) {
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {

                    // State 0 is handled as success; any other state is only logged.
                    if (i == 0) {
                        String onReceiveRegId = PushClient.getInstance(VivoPushComponent.this.context).getRegId();
                        String oldRegID = PushWraperConfig.getPushId(VivoPushComponent.this.context, VivoPushReceiver.VIVO_KEY);
                        logger.debug("onStateChanged Vivo old regId = " + oldRegID);
                        logger.debug("onStateChanged Vivo onReceiveRegId = " + onReceiveRegId);
                        // The id is saved and sent to the server only when none is stored or it
                        // differs, so repeated callbacks with the same id make no request;
                        // VivoPushReceiver.onReceiveRegId applies the same rule.
                        if (TextUtils.isEmpty(oldRegID) || !oldRegID.equals(onReceiveRegId)) {
                            PushWraperConfig.addPushId(VivoPushComponent.this.context, VivoPushReceiver.VIVO_KEY, onReceiveRegId);
                            PushInfo pushInfo = new PushInfo("vivo_token", onReceiveRegId);
                            MsgGateRequest.connectAccount(VivoPushComponent.this.context, pushInfo);
                        }
                    }

                    logger.debug("Vivo onStateChanged: " + i);
                }
            });
        }

    }

    @Override
    public PushInfo startPush() {
        if (!canInitPush) {
            return null;
        }
        PushInfo pushInfo = null;
        // Returns null when no id has been stored yet, for example before the first successful
        // registration.
        String pushId = PushWraperConfig.getPushId(context, VivoPushReceiver.VIVO_KEY);
        if (!TextUtils.isEmpty(pushId)) {
            pushInfo = new PushInfo("vivo_token", pushId);
        }

        return pushInfo;

    }

    @Override
    public void stopPush() {

    }

    @Override
    public String getPushUUIdKey(Context context) {
        return null;
    }

}
