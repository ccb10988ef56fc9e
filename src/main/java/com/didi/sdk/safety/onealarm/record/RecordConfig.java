/*
 * Holds process-wide recording settings in static fields. initBusInfo sets the business data,
 * initRecordInfo sets the server-provided link and flags, and isAllowRecord combines these with
 * the safety manager and login state to decide whether recording may happen.
 */
package com.didi.sdk.safety.onealarm.record;

import android.text.TextUtils;

import com.didi.sdk.safety.manager.SafetyManager;
import com.didi.sdk.safety.onealarm.RecordInfo;
import com.didi.unifylogin.api.OneLoginFacade;

public class RecordConfig {
    public static String TOKEN;
    public static int PRODUCT = 0;
    public static String OID;

    public static String LANG;

    public static String RECORD_LINK = "https://api.service.example/gulfstream/csi/v1/service/voice/pSubmitVoiceEvidence";

    public static boolean SHOW_RECORD = false;

    public static boolean RECORD_AUTH = false;

    public static void initBusInfo(String token, int product, String orderId,String lang) {
        TOKEN = token;
        PRODUCT = product;
        OID = orderId;
        LANG = lang;
    }

    public static void initRecordInfo(RecordInfo info){
        // An empty link keeps the default endpoint.
        if (! TextUtils.isEmpty(info.recordLink)) {
            RECORD_LINK = info.recordLink;
        }
        SHOW_RECORD = info.showRecord;
        RECORD_AUTH = info.recordAuth;
    }

    /**
     * All four conditions must hold; for example, with SHOW_RECORD false it returns false whatever
     * else is set. RECORD_AUTH is not part of the check.
     */
    public static boolean isAllowRecord() {
        return SafetyManager.getInstance().isNeedAudioRecord() &&
                ! TextUtils.isEmpty(RECORD_LINK) &&
                SHOW_RECORD &&
                OneLoginFacade.getStore().isLoginNow();
    }
}
