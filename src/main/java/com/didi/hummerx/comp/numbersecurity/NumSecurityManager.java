/*
 * Wraps the number-security SDK in one shared instance. init stores the user's parameters and
 * configures the SDK with their role. prepareBind registers a binding unless the SDK reports the
 * bind data unsupported, and makeCall dials through the binding id. Integer roles are mapped so
 * that 1 means driver and any other value means passenger. makeCall uses the number given to init
 * when the call itself names no caller number.
 */
package com.didi.hummerx.comp.numbersecurity;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.utils.NsConstant;

/**
 * Protected calls for pages, over the number-security SDK: a binding id is the SDK's order id and
 * its bind data the SDK's bind string.
 */
public class NumSecurityManager {
    private static final NumSecurityManager INSTANCE = new NumSecurityManager();

    private NumInitParam mInitParam;

    public static NumSecurityManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, NumInitParam param) {
        // Kept for makeCall's fallback caller number; a null param is stored as null and leaves
        // the SDK role at passenger.
        mInitParam = param;
        NumSecurityParams params = new NumSecurityParams();
        params.roleIdentity = roleOf(param == null ? 0 : param.role);
        NumSecuritySDK.initConfig(context, params);
    }

    /** Forgets the binding so that the next prepareBind binds again. */
    public void removeBindData(String bindId) {
        NumSecuritySDK.removeBind(null, bindId);
    }

    public void prepareBind(Activity activity, NumCallParam param, final NumCallParam.PreCallback callback) {
        // Unsupported bind data ends here with onSkip, and neither onSuccess nor onFailure
        // follows.
        if (!NumSecuritySDK.isSupportNumSecurity(activity, param.bindData)) {
            callback.onSkip();
            return;
        }
        NsBindData data = new NsBindData();
        data.oid = param.bindId;
        data.bindStr = param.bindData;
        data.roleIdentity = roleOf(param.callerRole);
        NumSecuritySDK.prepareBind(activity, data, String.valueOf(param.bizId), new NumSecuritySDK.NsPreBindListener() {
            @Override
            public void onFail() {
                callback.onFailure();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public void makeCall(Context context, NumCallParam param) {
        NsCall call = new NsCall();
        call.oriderId = param.bindId;
        // The call's own number wins, then init's number; with neither, the caller number stays
        // null.
        call.callerMobileNum = param.callerTel != null ? param.callerTel : (mInitParam != null ? mInitParam.tel : null);
        NumSecuritySDK.makeCall(context, call, roleOf(param.callerRole) == NsConstant.RoleIdentity.DRIVER);
    }

    private static NsConstant.RoleIdentity roleOf(int role) {
        return role == 1 ? NsConstant.RoleIdentity.DRIVER : NsConstant.RoleIdentity.PASSENGER;
    }
}
