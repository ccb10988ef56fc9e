/*
 * Decides how an order's call is placed. makeCall looks up the order's protection data and
 * pre-call binding in BindDataHelper. Only when both exist and the binding status is 0 does it
 * open a confirm dialog through DialogManager, choosing the driver or the passenger dialog;
 * otherwise it falls through to systemDialOrCall, which opens the system dialer. init gives
 * TrackManager and NetRequestManager their context and config before calls are made.
 */
package com.didi.sdk.numsecurity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.manger.DialogManager;
import com.didi.sdk.numsecurity.manger.NetRequestManager;
import com.didi.sdk.numsecurity.track.TrackManager;

/**
 * Routes a call: through the confirm dialog when the order has a usable virtual number, else
 * straight to the dialer.
 */
public class NsSchemeDispatcher {

    public static void init(Context context) {
        init(context, null, null);
    }

    public static void init(Context context, NumSecurityParams params, NumSecuritySDK.NsConfig nsConfig) {
        TrackManager.init(context);
        NetRequestManager.getInstance().config(context, nsConfig);
    }

    public static void directCall(Context context, NsCall nsCall) {
        systemDialOrCall(context, nsCall);
    }

    public static void makeCall(Context context, NsCall nsCall, NetRequestManager.DialogShowListener listener) {
        // The role is driver whenever TrackManager reports that the user is not a passenger.
        makeCall(context, nsCall, !TrackManager.isPassenger(), listener);
    }

    public static void makeCall(Context context, NsCall nsCall, boolean isDriver, NetRequestManager.DialogShowListener listener) {
        NsBindData nsData = BindDataHelper.getInstance().getNsBindDatas(nsCall.oriderId);
        BindData bindData = BindDataHelper.getInstance().getPreCallMap(nsCall.oriderId);
        // A missing piece or a non-zero binding status means there is no usable protected number,
        // so the call goes to the dialer instead of a dialog.
        if (nsData == null || bindData == null || bindData.status != 0) {
            systemDialOrCall(context, nsCall);
            return;
        }
        if (isDriver) {
            // The listener only hears of the dialog when the context is an Activity, since show
            // takes one; the dialog itself is shown either way.
            if (listener != null && context instanceof Activity) {
                listener.show((Activity) context, nsCall.oriderId, bindData.tel, NsConstant.RoleIdentity.DRIVER);
            }
            DialogManager.showDriverConfirmPhoneDialog(context, nsData, nsCall);
        } else {
            DialogManager.showConfirmPhoneDialog(context, nsData, nsCall);
        }
    }

    public static void rebindNewNumber(Activity activity, NsBindData nsData, String areaAndPhoneNum, String token) {
        NetRequestManager.getInstance().rebind(activity, nsData, areaAndPhoneNum, token, null);
    }

    /**
     * Opens the dialer with the order's virtual number, or the bound number when there is none.
     */
    public static void systemDialOrCall(Context context, NsCall call) {
        if (context == null || call == null) {
            return;
        }
        BindData bindData = BindDataHelper.getInstance().getPreCallMap(call.oriderId);
        // callTel wins when it is set, else tel is used; with no binding at all tel is "" and the
        // dialer opens with an empty number.
        String tel = bindData == null ? "" : (TextUtils.isEmpty(bindData.callTel) ? bindData.tel : bindData.callTel);
        // A binding whose numbers are both empty opens nothing.
        if (bindData != null && TextUtils.isEmpty(tel)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
