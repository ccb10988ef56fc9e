/*
 * Process-wide singleton that wires the safety features together on the first initSafety call. It
 * initialises the safety guard with role, app version and app id, and registers callbacks that
 * route guard events to jump targets and web pages. It also starts the auto-share manager, exports
 * the hybrid bridge module, and subscribes to login and logout. Login reloads auto-share data and,
 * if enabled, resumes audio uploads; logout clears auto-share data. The listener methods use the
 * stored Context, which initSafety sets.
 */
package com.didi.sdk.safety.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.audiorecorder.AudioRecordManager;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.safety.NumProtectionGenerator;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safety.SafetyJumper;
import com.didi.sdk.safety.SafetyTripCityIdData;
import com.didi.sdk.safety.bridge.ContactBridgeModule;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.api.SafetyGuardMgr;
import com.didi.sdk.safetyguard.api.SafetyRequestCallback;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.security.safecollector.WsgSecInfo;

import sdk.didi.com.safety.R;

public class SafetyManager implements LoginListeners.LoginOutListener, LoginListeners.LoginListener {


    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SafetyManager INS = new SafetyManager();

    private Context context;

    /**
     * Ensures only the first initSafety call takes effect, whichever overload makes it.
     */
    private boolean initial = false;

    private boolean needAudioRecord = true;

    private SafetyManager() {
    }

    public static SafetyManager getInstance() {
        return INS;
    }

    /**
     * Runs on the shared AsyncTask thread pool to keep the recorder setup off the caller's thread.
     * The business alias is set before pending uploads are resumed.
     */
    private void initRecordManager() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AudioRecordManager.get().setBusinessAlias("flash");
                AudioRecordManager.get().resumeUploadTasks();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Delegates with audio recording turned on.
     */
    public synchronized void initSafety(Context context) {
        initSafety(context, true);
    }

    public boolean isInitial() {
        return initial;
    }

    public boolean isNeedAudioRecord() {
        return needAudioRecord;
    }

    /**
     * Login cancellation needs no handling here.
     */
    @Override
    public void onCancel() {

    }

    /**
     * Called on logout.
     */
    @Override
    public void onSuccess() {
        // Clears the in-memory auto-share state and reloads whatever is cached for the current
        // uid.
        AutoShareTravelManager.getInstance(context).clearData();
    }

    @Override
    public void onSuccess(Activity activity, String phone) {
        // Reloads auto-share data after login. Its preference keys end in the uid, so the loaded
        // data is the signed-in user's.
        AutoShareTravelManager.getInstance(context).init();
        if (needAudioRecord){
            initRecordManager();
        }
    }

    /**
     * @param context
     * @param needAudioRecord
     */
    public synchronized void initSafety(Context context, boolean needAudioRecord) {
        // A repeated call returns here even if it passes a different needAudioRecord value.
        if (initial) {
            return;
        }
        initial = true;
        this.needAudioRecord = needAudioRecord;
        this.context = context;
        // The context must be assigned first, because the guard setup below reads it.
        initSafety();
        AutoShareTravelManager.getInstance(context).init();
        FusionEngine.exportModule("SafetyModule", ContactBridgeModule.class);
        // Registers this object for both logout and login events, which arrive at the onSuccess
        // overloads.
        OneLoginFacade.getFunction().addLoginOutListener(this);
        OneLoginFacade.getFunction().addLoginListener(this);
        if (needAudioRecord){
            initRecordManager();
        }
        WsgSecInfo.init(context);
    }

    private void initSafety() {
        // Captured by the listeners below and loaded only once, whereas the emergency handler
        // loads its generator again on each click.
        final SafetyDataGenerator dataGenerator = ServiceLoader.load(SafetyDataGenerator.class).get();

        SafetyGuardMgr.init(context, dataGenerator.getRole(), WsgSecInfo.appVersionName(getContext()), dataGenerator.getAppId());

        SafetyGuardMgr.setEventListener(new SafetyEventListener() {
            @Override
            public void onEmergencyClickEvent(String tripId) {
                SafetyDataGenerator generator = ServiceLoader.load(SafetyDataGenerator.class).get();
                SafetyTripCityIdData cityIdData = ServiceLoader.load(SafetyTripCityIdData.class).get();
                // The biz id comes from the generator. When that is 0, or there is no generator, a
                // non-zero product id from the city data is used instead: generator 0 with product
                // id 3 gives 3, and generator 5 keeps 5.
                int bizId = generator == null ? 0 : generator.getCurrentBizId();
                if (bizId == 0 && cityIdData != null) {
                    if (cityIdData.getProductId() != 0) {
                        bizId = cityIdData.getProductId();
                    }
                }
                SafetyJumper.jumpToOneAlarm(context, tripId, bizId, generator.getDaijiaToken(), generator.getDaijiaPid(), generator.getChannel());
                SafetyTraceKt.traceSafetyOpen(tripId, bizId, "safeGuard", generator.getUid(), generator.getCityID() + "");
            }

            @Override
            public void onOpenEmergencyContactList(Context context) {
                SafetyJumper.jumpToShareTravel(context);
            }

            @Override
            public void onContactClickEvent() {
                SafetyJumper.jumpToAddContact(SafetyManager.this.context);
            }

            @Override
            public void onSafetySettingClickEvent() {
                // Builds the safety-centre page address with app id, language and city id as query
                // parameters. It is opened with the localised safety-center title.
                String appid = dataGenerator.getAppId();
                String lang = dataGenerator.getLang(SafetyManager.this.context);
                String cityid = dataGenerator.getCityID() + "";
                String url = "https://page.udache.com/public-biz/security-center/index.html#/?" + "&appid=" + appid
                        + "&lang=" + lang + "&cityid=" + cityid;
                dataGenerator.openURL(SafetyManager.this.context, url, SafetyManager.this.context.getString(R.string.safety_center), "module_safety_center");
            }

            @Override
            public void onOpenWebView(String title, String webUrl, int version) {
                String fromTag ;
                // The version only chooses the tag passed to openURL: one specific value gets the
                // third-party tag, and any other value gets the dialog tag.
                if (version == 70100) {
                    fromTag = "module_third_part";
                } else {
                    fromTag = "MODULE_SAFETY_DIALOG";
                }
                dataGenerator.openURL(SafetyManager.this.context, webUrl, title, fromTag);
            }
        });

        // Each method delegates to the generator's request callback when one exists. Otherwise no
        // red point is shown and no drawable is returned.
        SafetyGuardMgr.setRequestCallback(new SafetyRequestCallback() {
            @Override
            public boolean needDisplayRedPoint() {
                if (dataGenerator.getSafetyRequestCallback() != null) {
                    return dataGenerator.getSafetyRequestCallback().needDisplayRedPoint();
                }

                return false;
            }

            @Override
            public Drawable getRedPointDrawable() {
                if (dataGenerator.getSafetyRequestCallback() != null) {
                    return dataGenerator.getSafetyRequestCallback().getRedPointDrawable();
                }

                return null;
            }

            @Override
            public boolean getTelProtectionStatus(String countryCode, String phone) {

                // fall back to the number security SDK when no NumProtectionGenerator is registered
                NumProtectionGenerator generator = ServiceLoader.load(NumProtectionGenerator.class).get();
                if (generator == null) {
                    return NumSecuritySDK.isSupportNumSecurity(context, phone, countryCode);
                } else {
                    return generator.isSupportProtection(context, phone);
                }
            }
        });
    }


}
