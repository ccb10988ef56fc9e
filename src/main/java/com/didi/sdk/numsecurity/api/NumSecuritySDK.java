/*
 * Static entry point for the number-protection calling flow. Callers first pass per-order bind
 * data through prepareBind, which parses it and fills two per-order caches in BindDataHelper: the
 * bind data and a pre-call entry. Callers can then check availability, place calls, fetch pre-call
 * or real numbers, or start a number rebind through a verification-code screen. Local settings
 * come from SpUtills and NsPrefrence: a cached JSON config decides support and the call time
 * limit, and a first-use flag gates a one-time dialog showing the callee's formatted number.
 * Static fields hold state shared across calls: the init flag, the open verification activity and
 * its listener.
 */
package com.didi.sdk.numsecurity.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.manger.DialogManager;
import com.didi.sdk.numsecurity.manger.NetRequestManager;
import com.didi.sdk.numsecurity.net.model.NsNetConfig;
import com.didi.sdk.numsecurity.prefrence.NsPrefrence;
import com.didi.sdk.numsecurity.track.TrackManager;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;
import com.didi.sdk.numsecurity.utils.SpUtills;
import com.didi.sdk.util.ToastHelper;
import com.didi.unifylogin.api.LoginThirdApi;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumSecuritySDK {
    public static final Logger logger = LoggerFactory.getLogger("NumSecuritySDK");
    /**
     * Optional area code (010, 02x or 0 followed by a digit 3-9 and two more digits) in group 1,
     * then 6 to 8 local digits in group 2; both ends are anchored, so the whole string must match.
     */
    private static final String REGEX_FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?(\\d{6,8})$";
    private static final Pattern PATTERN_FIXEDPHONE = Pattern.compile(REGEX_FIXEDPHONE);
    /**
     * Set once by init so that TrackManager.init runs only on the first makeCall or
     * prepareBindOld.
     */
    private static boolean sHasInit = false;
    /**
     * Holds the open verification-code screen between its created and destroy callbacks, so
     * killVerifyActivity can finish it.
     */
    private static Activity verifyCodeActivity = null;
    private static VerifyCodeActivityListener verifyCodeActivityListener = null;
    /**
     * Passed to NsSchemeDispatcher.makeCall; shows the formatted-number dialog only while the
     * first-use flag is set, and clears the flag before showing, so it appears once.
     */
    private static NetRequestManager.DialogShowListener dialogShowListener = new NetRequestManager.DialogShowListener() {
        @Override
        public void show(Activity activity, String orderId, String phone, NsConstant.RoleIdentity roleIdentity) {
            if (NsPrefrence.isDriverFirstUse(activity)) {
                NsPrefrence.setDriverFirstUseFlag(activity, false);
                showFormatedDialog(activity, phone, roleIdentity, orderId);
            }
        }
    };


    /**
     * True only while the first-use flag is set and number protection is on, either through the
     * cached config or through a bind status of 0 or 1 in nsData.bindStr.
     */
    private static boolean checkShowGuideDialog(Context context, NsBindData nsData) {
        boolean checkShowGuideDialog = NsPrefrence.isDriverFirstUse(context);
        if (!checkShowGuideDialog)
            return false;
        boolean isConfigOpenNs = isSupportNsByConfig(context);
        boolean isBoundOpenNs = false;
        if (nsData != null && !TextUtils.isEmpty(nsData.bindStr)) {
            BindData bindData = new Gson().fromJson(nsData.bindStr, BindData.class);
            if (bindData != null && (bindData.status == 0 || bindData.status == 1)) {
                isBoundOpenNs = true;
            }
        }
        return isConfigOpenNs || isBoundOpenNs;
    }


    /**
     * Reads the config JSON stored under the "config" key; returns null for a null context, a
     * missing or empty value, or a ClassCastException during parsing. Other parse exceptions are
     * not caught and reach the caller.
     */
    public static NsNetConfig config(Context context) {
        if(context == null) {
            return null;
        }
        String json = SpUtills.get("config", context);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, NsNetConfig.class);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Goes straight to the dispatcher, with no init call and no first-use dialog, unlike makeCall.
     */
    public static void directCall(Context context, NsCall nsCall) {
        NsSchemeDispatcher.directCall(context, nsCall);
    }

    /**
     * Closes the edit, confirm-phone and tech dialogs, in that order.
     */
    public static void dismiss() {
        DialogManager.dismissEditDialog();
        DialogManager.dismissConfirmPhoneDialog();
        DialogManager.dismissTechDialog();
    }

    /**
     * 开启或者关闭手机号码格式化的提示
     *
     * @param context
     * @param switchStatus true表示开启，false表示关闭
     */
    public static void enableTechDialog(Context context, boolean switchStatus) {
        // Writes the same first-use flag that dialogShowListener and showFormatedDialogOnlyOnce
        // read and clear, so passing true arms the formatted-number dialog for one more display.
        NsPrefrence.setDriverFirstUseFlag(context, switchStatus);
    }

    /**
     * Inserts spaces after the 3rd and 7th original characters, e.g. 13812345678 becomes 138 1234
     * 5678. If the string is too short for an insert, the exception is swallowed and the text so
     * far is kept: 12345 becomes 123 45, and 12 stays 12.
     */
    private static String getFormatedPhone(String phone) {
        StringBuilder formatedPhone = new StringBuilder(phone);
        try {
            formatedPhone.insert(3, " ");
            formatedPhone.insert(8, " ");
        } catch (Exception e) {

        }
        return formatedPhone.toString();
    }

    /**
     * Needs the bind data cached by prepareBind for the order; when it is missing, the call only
     * logs and returns without invoking the callback.
     */
    public static void getPreCall(Context context, NsCall nsCall, PreCallback callback) {
        NsBindData nsData = BindDataHelper.getInstance().getNsBindDatas(nsCall.oriderId);
        if (nsData == null || nsData.bindData == null) {
            if (nsData == null) {
                logger.info("nsData is null");
            } else {
                logger.info("nsData.bindData is null");
            }
            return;
        }
        NetRequestManager.getInstance().preCall(context, nsData, callback);
    }

    /**
     * The request runs on a new background thread and nothing is returned; it is skipped when the
     * order has no cached bind data.
     */
    public static void getRealTel(final Context context, NsCall nsCall) {
        final NsBindData nsData= BindDataHelper.getInstance().getNsBindDatas(nsCall.oriderId);
        if(nsData == null || nsData.bindData == null) {
            return ;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetRequestManager.getInstance().realTel(context, nsData);
            }
        }).start();
    }

    /**
     * Returns 0 when no config is cached.
     */
    public static long getUid(Context context) {
        NsNetConfig config = config(context);
        if (config != null) {
            return config.getUid();
        } else {
            return 0;
        }
    }

    public static VerifyCodeActivityListener getVerifyCodeActivityListener() {
        return verifyCodeActivityListener;
    }

    private static void init(@NonNull Context context) {
        if(!sHasInit ) {
            TrackManager.init(context);
            sHasInit = true;
        }
    }

    /**
     * Records the client source from params before initialising the dispatcher with them.
     */
    public static void initConfig(Context context, NumSecurityParams params) {
        TrackManager.recordClientSource(params);
        NsSchemeDispatcher.init(context, params, null);
    }

    /**
     * 隐私号配置
     *
     * @param context
     * @param isDriver true表示是司机，false表示是乘客
     */
    public static void initNsConfig(Context context, boolean isDriver) {
        // The passenger flag ends up as the inverse of isDriver.
        TrackManager.setPassenger(true);
        if (isDriver) {
            TrackManager.setPassenger(false);
        } else {
            TrackManager.setPassenger(true);
        }
        NsSchemeDispatcher.init(context);
    }

    /**
     * 隐私号服务是否已经超过限制时间，未下发配置时默认一个小时
     *
     * @return true表示超过了限制时间，false表示没超过
     */
    public static boolean isOrderOverCallLimitTimes(Context context, long orderTime) {
        // orderTime is in seconds and 0 means unknown, which never counts as expired. With no
        // cached config the limit is 3,600,000 ms; otherwise the configured seconds are multiplied
        // by 1000.
        if (orderTime == 0) return false;
        long cureentTime = System.currentTimeMillis();
        NsNetConfig config = config(context);
        long expireTime = config == null ? 60 * 60 * 1000 : config.getOrderOverCallLimitTime() * 1000L;
        // Example with the default limit: an order placed 4000 s ago gives 4,000,000 ms >
        // 3,600,000, so the result is true.
        return cureentTime - orderTime * 1000 > expireTime;
    }

    /**
     * The bind JSON counts as supporting the service only when it parses with status 0 or 1; an
     * empty string gives false.
     */
    private static boolean isSupportNsByBoundData(String boundInfo) {
        if (TextUtils.isEmpty(boundInfo)) {
            return false;
        }
        BindData bindData = new Gson().fromJson(boundInfo, BindData.class);
        if (bindData != null && (bindData.status == 0 || bindData.status == 1)) {
            return true;
        }
        return false;
    }

    private static boolean isSupportNsByConfig(Context context) {
        NsNetConfig config = config(context);
        // Only a cached config whose isSupportNs() equals 1 counts as on.
        return !(config == null || config.isSupportNs() != 1);
    }


    /**
     * 配置或绑定信息任一开启隐私号即表示支持
     */
    public static boolean isSupportNumSecurity(final Context context, String boundInfo) {
        return isSupportNsByConfig(context) || isSupportNsByBoundData(boundInfo);
    }

    /**
     * 隐私号是否可用且当前订单可拨打
     *
     * @param orderId 订单id
     * @return true表示可用，false表示不可用
     */
    public static boolean isSupportNumSecurity(final Context context, String orderId, String boundInfo) {
        // A bind status of 0 or 1 in boundInfo enables the service even when the config is off or
        // absent.
        boolean isOpen = isSupportNsByConfig(context) || isSupportNsByBoundData(boundInfo);
        BindData bindData = BindDataHelper.getInstance().getPreCallMap(orderId);
        // No pre-call entry yet counts as callable. prepareBindOld stores status 0 for an incoming
        // status 1, and 2 for an incoming 2, so an order bound with status 2 is reported as not
        // callable.
        boolean canCall = bindData == null || bindData.status == 0;
        return isOpen && canCall;
    }

    /**
     * 关闭验证码页面
     */
    public static void killVerifyActivity() {
        if (null != verifyCodeActivity) {
            // The field is cleared afterwards either way, so a second call does nothing.
            verifyCodeActivity.finish();
        }
        verifyCodeActivity = null;
    }

    @Deprecated
    public static void makeCall(@NonNull Context context, @NonNull NsCall nsCall) {
        // Despite the @NonNull hints, nulls are checked at runtime and raise
        // IllegalStateException, as does a non-Activity context.
        if (context == null || nsCall == null) {
            throw new IllegalStateException("Params can't be null");
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Context should be an Activity");
        }
        init(context);
        NsSchemeDispatcher.makeCall(context, nsCall, dialogShowListener);
    }

    public static boolean performClickCallBtn(Context context) {
        return DialogManager.clickCall(context);
    }

    public static void prepareBind(Activity context, NsBindData nsData, String businessId) {
        prepareBind(context, nsData, businessId, null);
    }

    /**
     * Stores businessId in shared preferences before the bind logic runs.
     */
    public static void prepareBind(final Activity context, final NsBindData nsData, String businessId, final NsPreBindListener listener) {
        SpUtills.push("key_business_id", businessId, context);
        prepareBindOld(context, nsData, businessId, listener);
    }

    public static void prepareBindOld(final Activity activity, final NsBindData nsData, String businessId) {
        prepareBindOld(activity, nsData, businessId, null);
    }

    /**
     * 业务方取消绑定
     */
    public static void removeBind(String businessId, String orderId) {
        // Drops only the order's pre-call entry; the cached NsBindData for the order is left in
        // place, and businessId is not read.
        BindDataHelper.getInstance().removePreCallMap(orderId);
    }

    // 填写验证码页面监听
    public static void setVerifyCodeActivityListener(
            VerifyCodeActivityListener verifyCodeActivityListener) {
        NumSecuritySDK.verifyCodeActivityListener = verifyCodeActivityListener;
    }

    /**
     * 格式化手机号码并弹出提示
     *
     * @param activity 上下文管理对象
     * @param phone    电话号码
     */
    private static void showFormatedDialog(Activity activity, String phone, NsConstant.RoleIdentity roleIdentity, String orderId) {
        // Numbers matching the fixed-line pattern become area-dash-local, e.g. 01012345678 becomes
        // 010-12345678 and 12345678 stays as it is. Anything else, such as an 11-digit mobile
        // number, goes through getFormatedPhone.
        if (phone.matches(REGEX_FIXEDPHONE)) {
            Matcher matcher = PATTERN_FIXEDPHONE.matcher(phone);
            // find() cannot fail here, since the same anchored pattern already matched the whole
            // string.
            if (matcher.find()) {
                String formatedPhone = matcher.group(1) == null ? matcher.group(2)
                        : matcher.group(1) + "-" + matcher.group(2);
                DialogManager.showTeachDialog(activity, formatedPhone, roleIdentity, orderId);
            }
        } else {
            DialogManager.showTeachDialog(activity, getFormatedPhone(phone), roleIdentity, orderId);
        }
    }

    /**
     * 首次使用时弹出手机号码已被格式化的提示
     * @param activity 上下文管理对象
     * @param nsCall 隐私号拨打封装的结构体
     * @return true表示弹，flase表示不弹
     */
    public static boolean showFormatedDialogOnlyOnce(Activity activity, NsCall nsCall) {
        // Uses the callee number from the pre-call entry, so it returns false until prepareBind
        // has produced one for the order.
        BindData bindData = BindDataHelper.getInstance().getPreCallMap(nsCall.oriderId);
        if (bindData == null)
            return false;
        if (NsPrefrence.isDriverFirstUse(activity)) {
            // The flag is cleared before the dialog shows, so later calls return false until
            // enableTechDialog sets it again.
            NsPrefrence.setDriverFirstUseFlag(activity, false);
            showFormatedDialog(activity, bindData.tel, NsConstant.RoleIdentity.DRIVER, nsCall.oriderId);
            return true;
        } else {
            return false;
        }
    }

    public static void showRebindDialog(final Context context, final NsCall nsCall) {
        // The context, the call and its order id are all required; a missing one raises
        // IllegalStateException.
        if (context == null || nsCall == null || nsCall.oriderId == null) {
            throw new IllegalStateException("Params can't be null");
        }
        final NsBindData nsData = BindDataHelper.getInstance().getNsBindDatas(nsCall.oriderId);
        if (nsData == null || nsData.bindData == null) {
            ToastHelper.showShortInfo(context, context.getString(R.string.number_security_service_unavail));
            return;
        }
        BindData bindData = nsData.bindData;
        Map<String, Object> omegaMap = nsData.omegaMap;
        // A surplusCnt of exactly 0 means no rebinds are left: the user gets a toast and a
        // tracking event tagged with the order id, and no verification screen opens.
        if (bindData.surplusCnt == 0) {
            ToastHelper.showShortInfo(context, context.getString(R.string.number_security_expire_limit));
            if (omegaMap == null) {
                omegaMap = new HashMap<String, Object>();
            }
            // When nsData.omegaMap exists it is the same map object, so the order_id key is
            // written into the cached bind data as well.
            omegaMap.put("order_id", nsCall.oriderId);
            TrackManager.trackEvent("driver_exceeding_limit_err_toast_sw", "", omegaMap);
            return;
        }
        // The login titles must be set before go2VerifyCode opens the screen that displays them.
        LoginThirdApi.setInputNewPhoneTitle(context.getString(R.string.number_security_change_num));
        // The current real number is shown formatted in the subtitle and is also the number the
        // verification code is sent to.
        String realTel = DialogManager.getRealTel(nsCall.oriderId, nsCall.callerMobileNum);
        LoginThirdApi.setInputNewPhoneSubTitle(context.getString(R.string.number_security_current_num) + " " + getFormatedPhone(realTel));
        LoginThirdApi.setInputCodeTitle(context.getString(R.string.number_security_input_code));
        if (omegaMap == null) {
            omegaMap = new HashMap<String, Object>();
        }
        final Map<String, Object> finalOmegaMap = omegaMap;
        // Tags the verification flow with channelid security; like order_id above, this writes
        // into nsData.omegaMap when that map exists.
        finalOmegaMap.put("channelid", "security");
        OneLoginFacade.getAction().go2VerifyCode(context, realTel, finalOmegaMap, new LoginListeners.VerifyCodeListener() {
            @Override
            public void onActivityCreated(Activity activity) {
                // Keeps the screen so killVerifyActivity can close it, and forwards creation to
                // the listener registered through setVerifyCodeActivityListener.
                if (activity != null) {
                    verifyCodeActivity = activity;
                }
                if (verifyCodeActivityListener != null) {
                    verifyCodeActivityListener.onActivityCreated();
                }
            }

            @Override
            public void onSuccess(FragmentActivity activity, String token, String areaAndPhoneNum) {
                verifyCodeActivity = null;
                NsSchemeDispatcher.rebindNewNumber(activity, nsData, areaAndPhoneNum, token);
            }

            @Override
            public void onFail() {
                verifyCodeActivity = null;
                ToastHelper.showShortInfo(context, context.getString(R.string.number_security_service_unavail));
            }

            @Override
            public void onActivityDestroy() {
                verifyCodeActivity = null;
                if (verifyCodeActivityListener != null) {
                    verifyCodeActivityListener.onActivityDestroy();
                }
            }
        });

    }

    public static void destroy() {
    }

    /**
     * Same checks and one-time init as the deprecated overload, and additionally passes the
     * caller's role to the dispatcher.
     */
    public static void makeCall(@NonNull Context context, @NonNull NsCall nsCall, boolean isDriver) {
        if (context == null || nsCall == null) {
            throw new IllegalStateException("Params can't be null");
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Context should be an Activity");
        }
        init(context);
        NsSchemeDispatcher.makeCall(context, nsCall, isDriver, dialogShowListener);
    }
    /**
     * 绑定手机号接口
     */
    public static void prepareBindOld(final Activity context, final NsBindData nsData, final String businessId, final NsPreBindListener listener) {
        // The business id is recorded for tracking and stored before validation, so it is kept
        // even when the input is rejected below.
        TrackManager.recordBusinessId(businessId);
        init(context);
        SpUtills.push("key_business_id", businessId, context);

        // A null activity, null data or empty order id fails the listener at once and leaves the
        // caches untouched.
        if (context == null || nsData == null || TextUtils.isEmpty(nsData.oid)) {
            if (context == null) {
                logger.info("context == null");
            }
            if (nsData == null) {
                logger.info("nsData == null");
            } else {
                logger.info("nsData.oid =" + nsData.oid);
            }
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        final String orderId = nsData.oid;
        // An empty bind string clears both caches for the order, so later availability and call
        // checks see it as unbound.
        if (TextUtils.isEmpty(nsData.bindStr)) {
            logger.info("nsData.bindStr isEmpty");
            BindDataHelper.getInstance().removeNsBindDatas(orderId);
            BindDataHelper.getInstance().removePreCallMap(orderId);
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // Overwrites any bindData already on nsData with the parsed bindStr.
        nsData.bindData = new Gson().fromJson(nsData.bindStr, BindData.class);
        // 检测电话号码是否有变化
        String newEncodeData = nsData.bindData.encodeData;
        NsBindData oldNsBindData = BindDataHelper.getInstance().getNsBindDatas(orderId);
        // If the encoded data differs from the cached copy, the stale pre-call entry is dropped so
        // the new binding is processed below instead of being treated as already bound.
        if (!TextUtils.isEmpty(newEncodeData) && oldNsBindData != null && oldNsBindData.bindData != null) {
            String oldEncodeData = oldNsBindData.bindData.encodeData;
            if (!newEncodeData.equals(oldEncodeData)) {
                BindDataHelper.getInstance().removePreCallMap(orderId);
            }
        }
        // The new data replaces the cached entry before the early return below, so getPreCall and
        // getRealTel see the latest binding either way.
        BindDataHelper.getInstance().putNsBindDatas(orderId, nsData);

        // 已经有绑定关系，不做操作
        if (BindDataHelper.getInstance().getPreCallMap(orderId) != null) {
            logger.info("BindDataHelper.getInstance().getPreCallMap(orderId) != null, orderId = " + orderId);
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        logger.info("nsData.bindData.status = " + nsData.bindData.status);
        // Status 1 is stored as a callable pre-call entry with status 0, status 2 is stored
        // unchanged, and status 0 is resolved by a network query that takes over the listener. Any
        // other status stores no entry and calls neither listener method.
        switch (nsData.bindData.status) {
            case 1:
                BindData bindData = new BindData(0, nsData.bindData.tel, nsData.bindData.encodeData,
                        nsData.bindData.surplusCnt, nsData.bindData.callTel);
                BindDataHelper.getInstance().putPreCallMap(orderId, bindData);
                if (listener != null) {
                    listener.onSuccess();
                }
                break;
            case 2:
                BindData b = new BindData(2, nsData.bindData.tel, nsData.bindData.encodeData,
                        nsData.bindData.surplusCnt, nsData.bindData.callTel);
                BindDataHelper.getInstance().putPreCallMap(orderId, b);
                if (listener != null) {
                    listener.onSuccess();
                }
                break;
            case 0:
                NetRequestManager.getInstance().queryBindTel(context, nsData, listener);
                break;
        }
    }

    /**
     * onFail covers invalid input, an empty bind string and an order already holding a pre-call
     * entry; onSuccess follows a stored status 1 or 2 binding.
     */
    public interface NsPreBindListener {
        void onFail();

        void onSuccess();
    }

    public interface NsConfig {
        void configCallBack(NsNetConfig nsNetConfig);
    }

    public interface VerifyCodeActivityListener {
        void onActivityCreated();

        void onActivityDestroy();
    }

    /**
     * getPreCall never invokes this when the order has no cached bind data.
     */
    public interface PreCallback {

        void onFailure();

        void onSuccess(Boolean isresult, String phone);
    }

    /**
     * Same as initConfig with params, but always records the client source with the passenger role
     * and initialises the dispatcher without params.
     */
    public static void initConfig(Context context) {
        NumSecurityParams numSecurityParams = new NumSecurityParams();
        numSecurityParams.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
        TrackManager.recordClientSource(numSecurityParams);
        NsSchemeDispatcher.init(context);
    }
}
