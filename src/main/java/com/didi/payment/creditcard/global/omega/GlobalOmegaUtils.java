/*
 * Reports add-card and card-detail events to Omega. Each public static method sends one fixed
 * event id through track. Most of the methods send an empty parameter map. The OCR-success event
 * adds the elapsed time. The commit-click and OCR-verify-click events add the bind type. The
 * commit-result and scan-result events copy the caller's attributes and then add the bind type on
 * top.
 */
package com.didi.payment.creditcard.global.omega;

import android.content.Context;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the add-card and card pages, sent to the app's event reporting (Omega).
 */
public final class GlobalOmegaUtils {

    /**
     * The private constructor keeps this a static-only holder.
     */
    private GlobalOmegaUtils() {
    }

    /**
     * Every event goes through this single call into Omega, so the map passed here is exactly what
     * gets reported.
     */
    private static void track(String eventId, Map<String, Object> params) {
        Omega.trackEvent(eventId, params);
    }

    public static void trackAddCardPageShow(Context context) {
        track("gp_addCard_page_sw", new HashMap<>());
    }

    public static void trackBackClick(Context context) {
        track("gp_addCard_back_ck", new HashMap<>());
    }

    public static void trackCardNoFocus(Context context) {
        track("gp_addCard_cardNo_ck", new HashMap<>());
    }

    public static void trackDateFocus(Context context) {
        track("gp_addCard_date_ck", new HashMap<>());
    }

    public static void trackCvvFocus(Context context) {
        track("gp_addCard_cvv_ck", new HashMap<>());
    }

    /**
     * Sends the creditType event id.
     */
    public static void trackFirstCardTypeSelected(Context context) {
        track("gp_addCard_creditType_ck", new HashMap<>());
    }

    /**
     * Sends the debitType event id.
     */
    public static void trackSecondCardTypeSelected(Context context) {
        track("gp_addCard_debitType_ck", new HashMap<>());
    }

    public static void trackDialogShow(Context context) {
        track("gp_addCard_dialog_sw", new HashMap<>());
    }

    public static void trackDialogConfirmClick(Context context) {
        track("gp_addCard_dialogConfirm_ck", new HashMap<>());
    }

    public static void trackDialogCancelClick(Context context) {
        track("gp_addCard_dialogCancel_ck", new HashMap<>());
    }

    public static void trackOcrScanStart(Context context) {
        track("gp_addCard_ocrScan_sw", new HashMap<>());
    }

    public static void trackOcrScanFailure(Context context) {
        track("gp_addCard_ocrFail_sw", new HashMap<>());
    }

    public static void trackOcrScanCancel(Context context) {
        track("gp_addCard_ocrCancel_ck", new HashMap<>());
    }

    public static void trackRemoveConfirm(Context context) {
        track("gp_cardDetail_removeConfirm_ck", new HashMap<>());
    }

    public static void trackRemoveCancel(Context context) {
        track("gp_cardDetail_removeCancel_ck", new HashMap<>());
    }

    /**
     * The value is stored unchanged as a long under "time". The caller decides the unit.
     */
    public static void trackOcrScanSuccess(Context context, long elapsedTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("time", elapsedTime);
        track("gp_addCard_ocrSuccess_sw", params);
    }

    public static void trackCommitClick(Context context, int bindType) {
        Map<String, Object> params = new HashMap<>();
        params.put("bind_type", bindType);
        track("gp_addCard_commit_ck", params);
    }

    public static void trackOcrVerifyClick(Context context, int bindType) {
        Map<String, Object> params = new HashMap<>();
        params.put("bind_type", bindType);
        track("gp_addCard_ocrVerify_ck", params);
    }

    /**
     * Copies attrs, so the caller's map is left unmodified. attrs must be non-null, because
     * HashMap's copy constructor throws on null. bind_type is put after the copy, so it overrides
     * any bind_type already in attrs.
     */
    public static void trackCommit(Context context, int bindType, Map<String, Object> attrs) {
        Map<String, Object> params = new HashMap<>(attrs);
        params.put("bind_type", bindType);
        track("gp_addCard_commit_result", params);
    }

    /**
     * Follows the same copy-then-override rule as trackCommit: a non-null attrs is required, and
     * bind_type wins over any value already in attrs.
     */
    public static void trackScanResult(Context context, int bindType, Map<String, Object> attrs) {
        Map<String, Object> params = new HashMap<>(attrs);
        params.put("bind_type", bindType);
        track("gp_addCard_ocrResult_sw", params);
    }
}
