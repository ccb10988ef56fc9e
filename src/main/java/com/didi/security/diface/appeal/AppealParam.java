/*
 * Holds the settings and identity data for one appeal flow in a Serializable object, so it can be
 * passed whole as an Intent extra. The constructor fixes the plan, state, id and, for the H5 plan,
 * the page URL, and seeds extra with a JSON text. buildExtra later merges key/value pairs into
 * that JSON text. checkParam then checks that the plan, id, state and URL fit together before the
 * flow relies on them.
 */
package com.didi.security.diface.appeal;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didichuxing.dfbasesdk.utils.DFApi;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@Keep
public class AppealParam implements Serializable {

    /**
     * Plan codes kept in appealPlan; checkParam tests only PLAN_NONE, PLAN_NATIVE and PLAN_H5, so
     * the two EID plans pass its plan checks whether or not appealId is empty.
     */
    public static final int PLAN_NONE = 0;
    public static final int PLAN_NATIVE = 1;
    public static final int PLAN_H5 = 2;
    public static final int PLAN_EID = 3;
    public static final int PLAN_EID_NEW = 4;

    /**
     * checkParam rejects any appealState outside these three values; the two-argument constructor
     * always passes STATE_NORMAL.
     */
    private static final int STATE_ING = 1;
    private static final int STATE_NORMAL = 2;
    private static final int STATE_FAIL = 3;

    private String appealId;

    private int appealState;

    private int appealPlan;

    private String h5Url;

    private boolean fromDiface;

    /**
     * JSON object text, started by the constructor and rewritten on each buildExtra call.
     */
    private String extra;

    // 是否支持nfc
    private boolean isSupportNfc = false;

    public String token;

    public String idCard;

    public String name;

    public int bizCode;

    public String[] permissionDenied;

    public boolean eidAppealV2;
    public int errCode;
    public String errMsg;

    /**
     * Starts equal to appealId; the submit screen sends it as sessionId.
     */
    private String faceSessionId;
    private String sessionId;
    private String appealSessionId;
    private String identityInfo;

    /**
     * Uses an empty h5Url, so new AppealParam("a1", PLAN_H5) fails checkParam because the URL is
     * empty.
     */
    public AppealParam(String appealId, int appealPlan) {
        this(appealId, appealPlan, "", STATE_NORMAL);
    }

    public AppealParam(String appealId, int appealPlan, String h5Url, int appealState) {
        extra = DFApi.buildVersionExtra("1.9.5");
        this.appealId = appealId;
        this.faceSessionId = appealId;
        this.appealPlan = appealPlan;
        // h5Url is stored only for PLAN_H5 and stays null for other plans.
        if (appealPlan == PLAN_H5) {
            this.h5Url = h5Url;
        }
        this.appealPlan = appealPlan;
        this.appealState = appealState;
    }

    public String getAppealId() {
        return appealId;
    }

    public void fromDiface() {
        fromDiface = true;
    }

    public boolean isFromDiface() {
        return fromDiface;
    }

    /**
     * Each call reparses extra, so earlier keys stay and a repeated key is overwritten.
     */
    public void buildExtra(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        buildExtra(params);
    }

    /**
     * Merges params into the JSON text in extra: if extra does not parse, the merge starts from an
     * empty object and the old content is lost.
     */
    public void buildExtra(Map<String, Object> params) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(extra);
        } catch (Exception e) {
            LogUtils.logException(e);
            jsonObject = new JSONObject();
        }

        // One try wraps the whole loop, so if a put throws, the entries not yet reached are
        // skipped while those already added are kept.
        try {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for (Map.Entry<String, Object> kv : entries) {
                jsonObject.put(kv.getKey(), kv.getValue());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Runs even after a failed put, so any partial merge is saved.
        extra = jsonObject.toString();
    }

    public boolean isUseH5() {
        return appealPlan == PLAN_H5;
    }

    public void setAppealPlan(int appealPlan) {
        this.appealPlan = appealPlan;
    }

    public int getAppealPlan() {
        return appealPlan;
    }

    public int getAppealState() {
        return appealState;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSupportNfc() {
        return isSupportNfc;
    }

    public void setIsSupportNfc(boolean isSupportNfc) {
        this.isSupportNfc = isSupportNfc;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getToken() {
        return token;
    }

    public String getIdentityInfo() {
        return identityInfo;
    }

    public void setIdentityInfo(String identityInfo) {
        this.identityInfo = identityInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppealSessionId() {
        return appealSessionId;
    }

    public void setAppealSessionId(String appealSessionId) {
        this.appealSessionId = appealSessionId;
    }

    public String getFaceSessionId() {
        return faceSessionId;
    }

    public void setFaceSessionId(String faceSessionId) {
        this.faceSessionId = faceSessionId;
    }

    /**
     * @return 参数校验是否通过
     */
    public boolean checkParam() {
        // PLAN_NONE passes only with an empty or null appealId.
        if (appealPlan == PLAN_NONE && !TextUtils.isEmpty(appealId)) {
            return false;
        }

        // The native and H5 plans both require a non-empty appealId.
        if (appealPlan == PLAN_NATIVE || appealPlan == PLAN_H5) {
            if (TextUtils.isEmpty(appealId)) {
                return false;
            }
        }

        if (appealState != STATE_ING && appealState != STATE_NORMAL && appealState != STATE_FAIL) {
            return false;
        }

        // For example, PLAN_H5 with appealId "a1", STATE_NORMAL and an empty URL returns false
        // here.
        if (isUseH5()) {
            if (TextUtils.isEmpty(getH5Url())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        // Only four fields appear; the identity data, session ids and extra are left out.
        return "AppealParam{"
                + "appealId=" + appealId
                + ", appealState=" + appealState
                + ", appealPlan=" + appealPlan
                + ", h5Url=" + h5Url
                + '}';
    }
}
