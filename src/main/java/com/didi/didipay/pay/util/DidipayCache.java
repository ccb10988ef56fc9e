/*
 * Holds per-payment session state for the pay SDK in one process-wide instance: payment params,
 * face-auth models, the biometric-open flag, business headers, agreement and discount inputs, and
 * page display flags. Callers set values at one step of the flow and read them later through
 * getInstance(). resetCache() returns most fields to their start values. String flags start as the
 * empty INVALID marker, and the agreement getters never return null because they substitute a
 * fresh object.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.model.AgreementDiscountInfo;
import com.didi.didipay.pay.model.DDPSDKAgreementParams;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.DidipayPayAuthModel;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

public class DidipayCache {

    /**
     * Empty-string marker meaning unset; resetCache() and getActivityId() fall back to it.
     */
    private static final String INVALID = "";
    /**
     * Holder idiom: the JVM creates the instance once, when SingleTon is first loaded through
     * getInstance(), with no explicit locking.
     */
    public static class SingleTon {
        private static final DidipayCache singleTon = new DidipayCache();

        private SingleTon() {}
    }
    public static DidipayCache getInstance() {
        return SingleTon.singleTon;
    }

    /**
     * Static and public, so every caller shares it regardless of instance, and resetCache() does
     * not clear it.
     */
    public static String token;
    protected DDPSDKVerifyPwdPageParams mPageParams;   //存储上个页面状态

    // 付款上下文
    private AbsParams params;

    // 保存人脸鉴权流程相关信息
    private DidipayPayAuthModel authModel;

    // 人脸控制信息
    private DidipayAuthCtrlModel authCtrlModel;

    // 保存人脸鉴权来源信息
    private String faceAppSource = "99";

    // 标记是否处于开通生物认证流程中
    private boolean isNeedOpenBiometricPay = false;

    // 生物认证场景
    private String bioScene = INVALID;


    // 业务header
    private HashMap<String, String> bizHeaders = new HashMap<>();

    // 记录默认选中的凭证
    private String defaultSelectCredit = INVALID;

    // 记录切换支付有关view是否已展示
    private String changeViewShowStatus = INVALID;

    // 协议签署参数
    private DDPSDKAgreementParams agreementInfo = new DDPSDKAgreementParams();

    // 协议折扣入参
    private AgreementDiscountInfo agreementDiscountInfo = new AgreementDiscountInfo();

    // 记录协议view是否已展示
    private String contractShowStatus = INVALID;

    /**
     * Resets the payment-scoped fields; authCtrlModel, faceAppSource, mPageParams and token keep
     * their values. bizHeaders gets a new map, so a map returned earlier by getBizHeaders() is no
     * longer the cached one.
     */
    public void resetCache() {
        bizHeaders = new HashMap<>();
        changeViewShowStatus = INVALID;
        contractShowStatus = INVALID;
        agreementInfo = new DDPSDKAgreementParams();
        agreementDiscountInfo = new AgreementDiscountInfo();
        params = null;
        authModel = null;

        isNeedOpenBiometricPay = false;
        bioScene = INVALID;
        defaultSelectCredit = INVALID;
    }

    public void addBizHeaders(HashMap<String, String> headers) {
        // Merges into the current map and overwrites existing keys; it throws NullPointerException
        // if headers is null or if setBizHeaders(null) was called before.
        bizHeaders.putAll(headers);
    }


    public void setDefaultSelectCredit(String defaultSelectCredit) {
        this.defaultSelectCredit = defaultSelectCredit;
    }

    public String getDefaultSelectCredit() {
        return defaultSelectCredit;
    }

    public void setChangeViewShowStatus(String changeViewShowStatus) {
        this.changeViewShowStatus = changeViewShowStatus;
    }

    public String getChangeViewShowStatus() {
        return changeViewShowStatus;
    }

    public  HashMap<String, String> getBizHeaders() {
        // Returns the live map, so changes the caller makes also change the cached headers.
        return bizHeaders;
    }

    public void setBizHeaders(HashMap<String, String> bizHeaders) {
        this.bizHeaders = bizHeaders;
    }

    public void setParams(AbsParams params) {
        this.params = params;
    }

    public AbsParams getParams() {
        return params;
    }


    public String getFaceAppSource() {
        return faceAppSource;
    }

    public void setFaceAppSource(String faceAppSource) {
        this.faceAppSource = faceAppSource;
    }

    public void setAuthModel(DidipayPayAuthModel authModel) {
        this.authModel = authModel;
    }

    public DidipayPayAuthModel getAuthModel() {
        return authModel;
    }

    public DidipayAuthCtrlModel getAuthCtrlModel() {
        return authCtrlModel;
    }

    public void setAuthCtrlModel(DidipayAuthCtrlModel authCtrlModel) {
        this.authCtrlModel = authCtrlModel;
    }


    public void setIsNeedOpenBiometricPay(boolean isNeedOpenBiometricPay) {
        this.isNeedOpenBiometricPay = isNeedOpenBiometricPay;
    }

    public void setBioScene(String bioScene) {
        this.bioScene = bioScene;
    }

    public String getBioScene() {
        return bioScene;
    }

    public boolean getIsNeedOpenBiometricPay() {
        // True only when the flag was set and Omega.getOmegaId() is non-empty; with an empty id it
        // reads false even after setIsNeedOpenBiometricPay(true).
        return isNeedOpenBiometricPay && !TextUtils.isEmpty(Omega.getOmegaId());
    }

    public void setPageParams(DDPSDKVerifyPwdPageParams mPageParams) {
        this.mPageParams = mPageParams;
    }

    public DDPSDKVerifyPwdPageParams getPageParams() {
        return mPageParams;
    }

    public void setAgreementDiscountInfo(AgreementDiscountInfo agreementDiscountInfo) {
        this.agreementDiscountInfo = agreementDiscountInfo;
    }

    public AgreementDiscountInfo getAgreementDiscountInfo() {
        // Never null: after setAgreementDiscountInfo(null), each call returns a new empty object,
        // so writes to it are not kept.
        return agreementDiscountInfo == null ? new AgreementDiscountInfo() : agreementDiscountInfo;
    }

    public String getAgreementDiscountType() {
        String displayType = "0";
        // Falls back to "0" when no discount info is set or display_type is null or empty; e.g.
        // display_type "" gives "0", while "2" gives "2".
        if (agreementDiscountInfo != null && !TextUtils.isEmpty(agreementDiscountInfo.display_type)) {
            displayType = agreementDiscountInfo.display_type;
        }

        return displayType;
    }

    public String getActivityId() {
        // Returns INVALID only when the info object is null; an existing object with no
        // activity_id yields its null field.
        return agreementDiscountInfo == null ? INVALID : agreementDiscountInfo.activity_id;
    }

    public DDPSDKAgreementParams getAgreementInfo() {
        // Same null fallback as getAgreementDiscountInfo(), even though setAgreementInfo is marked
        // @NonNull.
        return agreementInfo == null ? new DDPSDKAgreementParams() : agreementInfo;
    }

    public void setAgreementInfo(@NonNull DDPSDKAgreementParams agreementInfo) {
        this.agreementInfo = agreementInfo;
    }

    public void setContractShowStatus(String contractShowStatus) {
        this.contractShowStatus = contractShowStatus;
    }

    public String getContractShowStatus() {
        return contractShowStatus;
    }
}
