/*
 * Shows the number-security dialogs: a teaching dialog, a confirm-before-call dialog with a
 * change-number option, and an Uber-style edit dialog. Each entry point first picks a variant by
 * checking NsUtils.isUber, then NsUtils.isBts or the driver role, and only then uses the standard
 * passenger layout. Resource strings are set first and may then be replaced by texts from a JSON
 * config stored under "new_config". Open dialogs live in three static slots that button handlers
 * and the dismiss helpers clear. CallInfo carries the pending call from showing a confirm dialog
 * to the moment the call button is pressed. Dialog exposure and button clicks are reported through
 * TrackManager.
 */
package com.didi.sdk.numsecurity.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.net.model.ConfigInfo;
import com.didi.sdk.numsecurity.track.TrackManager;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.LogUtil;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;
import com.didi.sdk.numsecurity.utils.NsUtils;
import com.didi.sdk.numsecurity.utils.SpUtills;
import com.didi.sdk.numsecurity.view.NsDialogForChangeNumber;
import com.didi.sdk.numsecurity.view.NsDriverComfirmDialog;
import com.didi.sdk.numsecurity.view.NsDriverTeachDialog;
import com.didi.sdk.numsecurity.view.NsTeachDialog;
import com.didi.sdk.numsecurity.view.NsUberCallDialog;
import com.didi.sdk.numsecurity.view.NsUberEditDialog;
import com.didi.sdk.numsecurity.view.NsUberTeachDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {

    public static final String TAG = "DialogManager";
    /**
     * Shared by the teach dialogs, the data-less Uber edit dialog and the phone-only Uber call
     * dialog. Each show assigns a new reference here without closing the earlier dialog, and
     * dismissTechDialog closes whichever one is stored at that moment.
     */
    private static Dialog mTechDialog;
    /**
     * Set only by the four-argument showUberEditDialog. It is cleared by that dialog's cancel
     * button, by its confirm button when the entered number matches the current one, and by
     * dismissEditDialog.
     */
    private static Dialog mEditDialog;

    /**
     * Holds the standard, driver or Uber confirm dialog that is currently showing. Handlers null
     * it after closing, so a later dismissConfirmPhoneDialog or clickCall does not touch a dialog
     * that is already gone.
     */
    private static Dialog mConfirmPhoneDialog;

    /**
     * Holds one pending call at a time: bind data, call and the modified number for its order. The
     * two confirm dialogs fill it just before showing, and a second show overwrites the first. The
     * call button and clickCall read it, dial, then clear it.
     */
    public static class CallInfo {
        public static String modifyTel;
        public static NsCall call;
        public static NsBindData nsData;

        /**
         * With all three fields null, clickCall returns false and does not dial until a confirm
         * dialog fills them again.
         */
        public static void clearInfo() {
            modifyTel = null;
            call = null;
            nsData = null;
        }
    }

    /**
     * 展示教育弹框
     */
    public static void showTeachDialog(Activity context, String phone, NsConstant.RoleIdentity roleIdentity, String orderid) {

        // Both guards matter because the method shows a window on this Activity. An Activity that
        // is null or finishing gets no dialog and no tracking event.
        if (null == context) {
            return;
        }

        if (context.isFinishing()) {
            return;
        }

        // Order decides the variant. Uber wins even for drivers. Otherwise a Bts app or the driver
        // role gets the driver layout, so a passenger in a Bts app also sees the driver layout.
        // Only what is left reaches NsTeachDialog.
        if (NsUtils.isUber(context)) {
            showUberTeachDialog(context, phone, orderid);
            return;
        }

        if (NsUtils.isBts(context) || roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showNewDriverTeachDialog(context, phone, orderid);
            return;
        }

        NsTeachDialog.Builder builder = new NsTeachDialog.Builder(context);
        builder.setPhone(phone);

        // 乘客显示的内容
        if (TrackManager.isPassenger()) {
            builder.setTitle(context.getString(R.string.ns_dialog_title_tip));
        } else {
            builder.setTitle(context.getString(R.string.ns_dialog_title_tip_driver));
        }

        // Resource defaults are set before the config is read, so any config text that is empty or
        // missing leaves them in place.
        builder.setContentMessage(context.getString(R.string.ns_dialog_content_hint));


        //接口拉去动态文案
        String config = SpUtills.get("new_config", context);
        // info is null when nothing usable is stored, so every use below checks it first.
        ConfigInfo info = new Gson().fromJson(config, ConfigInfo.class);
        // Drivers take guideText2 as the title and passengers take guideText1. guideText3 replaces
        // the content for both roles.
        if (!TrackManager.isPassenger()) {
            if (info != null && !TextUtils.isEmpty(info.guideText2))
                builder.setTitle(info.guideText2);
        } else {
            if (info != null && !TextUtils.isEmpty(info.guideText1))
                builder.setTitle(info.guideText1);
        }
        if (info != null && !TextUtils.isEmpty(info.guideText3)) {
            builder.setContentMessage(info.guideText3);
        }


        // The OK button closes the dialog and frees the slot so dismissTechDialog has nothing left
        // to close.
        builder.setPositiveButton(context.getString(R.string.ns_dialog_commit_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.cancel();
                    mTechDialog = null;
                }
            }
        });

        // The slot is filled before show so a dismiss call made during or after showing can reach
        // this dialog. The exposure event is sent only after show returns.
        mTechDialog = builder.create();
        mTechDialog.show();
        techDialogTrack(phone, orderid);
    }

    /**
     * Replaces the driver dialog's icon message with modifyText1 when it is present. A parse or
     * read failure is only logged, so the resource message already set stays.
     */
    private static void initDriverNewConfigText(Context context, NsDriverComfirmDialog.Builder builder) {

        try {
            String config = SpUtills.get("new_config", context);
            ConfigInfo configInfo = new Gson().fromJson(config, ConfigInfo.class);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText1)) {
                builder.setIconMessage(configInfo.modifyText1);
            }
        } catch (Exception e) {

            LogUtil.E(e+"");
        }

    }

    /**
     * Same override as initDriverNewConfigText, for the passenger change-number builder.
     */
    private static void initNewConfigText(Context context, NsDialogForChangeNumber.Builder builder) {

        try {
            String config = SpUtills.get("new_config", context);
            ConfigInfo configInfo = new Gson().fromJson(config, ConfigInfo.class);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.modifyText1)) {
                builder.setIconMessage(configInfo.modifyText1);
            }
        } catch (Exception e) {

            LogUtil.E(e+"");
        }

    }

    /**
     * Passenger confirm-before-call dialog. It returns without showing anything if any argument is
     * null. Uber and driver cases are handed to their own methods before any building starts.
     */
    public static void showConfirmPhoneDialog(final Context context, NsBindData nsBindData, NsCall nsCall) {
        if (null == context || null == nsBindData || null == nsCall) {
            return;
        }
        //Uber乘客端使用新样式的弹窗
        if (NsUtils.isUber(context)) {
            showUberCallDialog(context, nsBindData, nsCall);
            return;
        }

        if (NsUtils.isBts(context) || nsBindData.roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showDriverConfirmPhoneDialog(context, nsBindData, nsCall);
            return;
        }

        NsDialogForChangeNumber.Builder builder = new NsDialogForChangeNumber.Builder(context);

        final NsCall call = nsCall;
        final String orderId = nsCall.oriderId;
        String registerTel = nsCall.callerMobileNum;

        // The displayed number prefers the modified number saved for this order. The raw modified
        // value, which may be null, is kept separately so it can go into CallInfo.
        String callerMobileNum = getRealTel(orderId, registerTel);
        final String modifyTel = BindDataHelper.getInstance().getModifyTel(orderId);


        // Replaced with "" because new StringBuilder(null) would throw, and the tracking calls
        // then receive "" rather than null.
        if (null == callerMobileNum) {
            callerMobileNum = "";
        }
        final String showCallerTel = callerMobileNum;

        // Groups the number 3-4-rest. For "13812345678", the first insert gives "138 12345678" and
        // the insert at 8 gives "138 1234 5678". For "12345", the first insert gives "123 45" and
        // the second throws, so that text is used. Fewer than 3 characters stay unchanged.
        StringBuilder phone = new StringBuilder(callerMobileNum);
        try {
            phone.insert(3, " ");
            phone.insert(8, " ");
        } catch (Exception e) {
            // number too short to format; shown as far as it got
        }

        builder.setPhoneNum(phone.toString());

        builder.setIconTitle(context.getString(R.string.number_security_dialog_title));
        builder.setIconMessage(context.getString(R.string.number_security_dialog_msg));

        // Runs after the resource texts so a configured modifyText1 replaces the default icon
        // message.
        initNewConfigText(context, builder);

        // The three buttons report ctype "1" for cancel, "2" for change number and "0" for call.
        // Each sends the unformatted number.
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (null != dialog) {
                    dialog.cancel();
                    mConfirmPhoneDialog = null;
                }
                callDialogTrack(showCallerTel, orderId, "1");

            }
        });

        builder.setModifyPhoneClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.cancel();
                    mConfirmPhoneDialog = null;
                }

                // true selects the passenger edit-click event. The driver dialog passes false.
                tracelog(true);
                callDialogTrack(showCallerTel, orderId, "2");
                // Starts the rebind flow with the original call, while this dialog is already
                // closed.
                NumSecuritySDK.showRebindDialog(context, call);

            }
        });

        builder.setPositiveButton(context.getString(R.string.number_security_dialog_call_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss rather than cancel, so a cancel listener, if one is set, does not fire
                // on the call path.
                if (null != dialog) {
                    dialog.dismiss();
                    mConfirmPhoneDialog = null;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("type", "0");
                params.put("means", "2");
                if (TrackManager.isPassenger()) {
                    TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", params, true);
                } else {
                    TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", params, true);
                }
                // Dials with the CallInfo contents at click time, not the values captured here. If
                // another confirm dialog was shown in between, its call is the one used. CallInfo
                // is cleared right after.
                systemDialOrCall(context, CallInfo.nsData, CallInfo.call, CallInfo.modifyTel);
                CallInfo.clearInfo();
                callDialogTrack(showCallerTel, orderId, "0");
            }
        });


        mConfirmPhoneDialog = builder.create();


        // Filled after create and before show, replacing any pending call left by an earlier
        // dialog.
        CallInfo.nsData = nsBindData;
        CallInfo.call = nsCall;
        CallInfo.modifyTel = modifyTel;

        mConfirmPhoneDialog.show();

    }

    /**
     * Driver and Bts variant of the confirm dialog, with the same null guard and number
     * formatting. It differs in the edit event (tracelog(false)), delegates calling to clickCall,
     * and catches exceptions from show.
     */
    public static void showDriverConfirmPhoneDialog(final Context context, NsBindData nsBindData, NsCall nsCall) {
        if (null == context || null == nsBindData || null == nsCall) {
            return;
        }

        NsDriverComfirmDialog.Builder builder = new NsDriverComfirmDialog.Builder(context);

        final NsCall call = nsCall;

        // Same order id as orderId below. This raw modified value, possibly null, is what goes
        // into CallInfo.
        final String modifyTel = BindDataHelper.getInstance().getModifyTel(call.oriderId);



        final String orderId = nsCall.oriderId;
        String registerTel = nsCall.callerMobileNum;

        String callerMobileNum = getRealTel(orderId, registerTel);

        if (null == callerMobileNum) {
            callerMobileNum = "";
        }
        final String showCallerTel = callerMobileNum;

        StringBuilder phone = new StringBuilder(callerMobileNum);
        try {
            phone.insert(3, " ");
            phone.insert(8, " ");
        } catch (Exception e) {
            // number too short to format; shown as far as it got
        }

        builder.setPhoneNum(phone.toString());

        builder.setIconTitle(context.getString(R.string.number_security_dialog_title));
        builder.setIconMessage(context.getString(R.string.number_security_dialog_msg));

        initDriverNewConfigText(context, builder);

        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.cancel();
                    mConfirmPhoneDialog = null;
                }

                callDialogTrack(showCallerTel, orderId, "1");

            }
        });

        builder.setModifyPhoneClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.cancel();
                    mConfirmPhoneDialog = null;
                }

                tracelog(false);
                callDialogTrack(showCallerTel, orderId, "2");
                NumSecuritySDK.showRebindDialog(context, call);
            }
        });

        builder.setPositiveButton(context.getString(R.string.number_security_dialog_call_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.dismiss();
                    mConfirmPhoneDialog = null;
                }
                // clickCall dials from CallInfo and clears it. Its own dialog close does nothing
                // here because the slot was nulled just above.
                clickCall(context);
                callDialogTrack(showCallerTel, orderId, "0");
            }
        });

        mConfirmPhoneDialog = builder.create();

        CallInfo.nsData = nsBindData;
        CallInfo.call = call;
        CallInfo.modifyTel = modifyTel;
        // If show throws, the error is only printed, while the slot and CallInfo stay filled. A
        // later clickCall can therefore still dial.
        try {
            mConfirmPhoneDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 司机端弹窗点击拨打
     */
    public static boolean clickCall(Context context) {

        // Returns false only when all three fields are null, as after clearInfo. If any one is
        // set, it dials and returns true, so callers outside the dialog can trigger the pending
        // call.
        if (CallInfo.nsData == null && CallInfo.call == null && CallInfo.modifyTel == null) {
            return false;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type", "0");
        params.put("means", "2");
        // The event name follows the role reported by TrackManager, with the same type "0" and
        // means "2" as the passenger call button.
        if (TrackManager.isPassenger()) {
            TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", params, true);
        } else {
            TrackManager.trackEvent("tone_d_x_mmodify_mcall_ck", "", params, true);
        }

        systemDialOrCall(context, CallInfo.nsData, CallInfo.call, CallInfo.modifyTel);
        CallInfo.clearInfo();
        // When called from outside the dialog's buttons, this closes the confirm dialog if it is
        // still registered. Calling cancel then dismiss on one dialog is harmless on Android.
        if (null != mConfirmPhoneDialog) {
            mConfirmPhoneDialog.cancel();
            mConfirmPhoneDialog.dismiss();
            mConfirmPhoneDialog = null;
        }
        return true;
    }


    /**
     * 展示教育弹框
     */
    public static void showNewDriverTeachDialog(Activity context, String phone, String orderid) {
        // Same flow as showTeachDialog but always uses NsDriverTeachDialog. It skips the Bts and
        // role routing, while Uber still redirects.
        if (null == context) {
            return;
        }

        if (context.isFinishing()) {
            return;
        }

        if (NsUtils.isUber(context)) {
            showUberTeachDialog(context, phone, orderid);
            return;
        }

        NsDriverTeachDialog.Builder builder = new NsDriverTeachDialog.Builder(context);

        builder.setPhone(phone);

        // 乘客显示的内容
        if (TrackManager.isPassenger()) {
            builder.setTitle(context.getString(R.string.ns_dialog_title_tip));
        } else {
            builder.setTitle(context.getString(R.string.ns_dialog_title_tip_driver));
        }

        builder.setContentMessage(context.getString(R.string.ns_dialog_content_hint));

        //接口拉去动态文案
        String config = SpUtills.get("new_config", context);
        ConfigInfo info = new Gson().fromJson(config, ConfigInfo.class);
        if (!TrackManager.isPassenger()) {
            if (info != null && !TextUtils.isEmpty(info.guideText2))
                builder.setTitle(info.guideText2);
        } else {
            if (info != null && !TextUtils.isEmpty(info.guideText1))
                builder.setTitle(info.guideText1);
        }
        if (info != null && !TextUtils.isEmpty(info.guideText3)) {
            builder.setContentMessage(info.guideText3);
        }


        builder.setPositiveButton(context.getString(R.string.ns_dialog_commit_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.cancel();
                    mTechDialog = null;
                }
            }
        });

        mTechDialog = builder.create();
        mTechDialog.show();
        techDialogTrack(phone, orderid);
    }

    /**
     * Uber teach dialog. Unlike the others, it uses guideText1 as the title whatever the role and
     * guideText3 as the content, and config errors are caught and logged.
     */
    public static void showUberTeachDialog(Activity context, String phone, String orderid) {
        if (null == context) {
            return;
        }

        if (context.isFinishing()) {
            return;
        }

        NsUberTeachDialog.Builder builder = new NsUberTeachDialog.Builder(context);
        builder.setPhone(phone);

        // The click closes whatever dialog mTechDialog holds at click time, since it goes through
        // the shared slot and not through a dialog argument.
        builder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != mTechDialog) {
                    mTechDialog.cancel();
                    mTechDialog = null;
                }
            }
        });


        //接口拉去动态文案
        try {
            String config = SpUtills.get("new_config", context);
            ConfigInfo info = new Gson().fromJson(config, ConfigInfo.class);
            if (info != null && !TextUtils.isEmpty(info.guideText1)) {
                builder.setTitle(info.guideText1);
            }

            if (info != null && !TextUtils.isEmpty(info.guideText3)) {
                builder.setContent(info.guideText3);
            }
        } catch (Exception e) {
            LogUtil.E(e + "");
        }


        mTechDialog = builder.create();
        mTechDialog.show();
        techDialogTrack(phone, orderid);

    }

    /**
     * Uber confirm dialog. Its call button uses the captured nsBindData, call and modifyTel
     * directly and never fills or reads CallInfo.
     */
    public static void showUberCallDialog(final Context context, final NsBindData nsBindData, NsCall nsCall) {
        if (null == context || null == nsBindData || null == nsCall) {
            return;
        }

        NsUberCallDialog.Builder builder = new NsUberCallDialog.Builder(context);

        String callerMobileNum = nsCall.callerMobileNum;

        final String modifyTel = BindDataHelper.getInstance().getModifyTel(nsCall.oriderId);
        // Same precedence as the other dialogs: the modified number for the order if one is saved,
        // else the caller number. The 3-4-rest grouping below then matches, e.g. "138 1234 5678".
        callerMobileNum = getRealTel(nsCall.oriderId, callerMobileNum);

        String phone = callerMobileNum;

        StringBuilder sb = new StringBuilder(phone);
        try {
            sb.insert(3, " ");
            sb.insert(8, " ");
        } catch (Exception e) {
            // number too short to format; shown as far as it got
        }

        builder.setPhone(sb.toString());

        try {
            //接口拉去动态文案
            String config = SpUtills.get("new_config", context);
            ConfigInfo info = new Gson().fromJson(config, ConfigInfo.class);
            if (info != null && !TextUtils.isEmpty(info.modifyText1)) {
                builder.setTipTxt(info.modifyText1);
            }
        } catch (Exception e) {
            LogUtil.E(e + "");
        }


        final NsCall call = nsCall;

        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mConfirmPhoneDialog) {
                    mConfirmPhoneDialog.cancel();
                    mConfirmPhoneDialog = null;
                }
            }
        });

        // Opens the edit dialog with isNew false, so cancelling the edit reopens this call dialog
        // with the same data.
        builder.setTipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mConfirmPhoneDialog) {
                    mConfirmPhoneDialog.cancel();
                    mConfirmPhoneDialog = null;
                }

                tracelog(true);
                showUberEditDialog(context, nsBindData, call, false);
            }
        });

        builder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mConfirmPhoneDialog) {
                    mConfirmPhoneDialog.dismiss();
                    mConfirmPhoneDialog = null;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("type", "0");
                params.put("means", "2");
                // Always the passenger event name, since this dialog is reached only through the
                // Uber branch.
                TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", params, true);

                systemDialOrCall(context, nsBindData, call, modifyTel);
            }
        });

        mConfirmPhoneDialog = builder.create();
        mConfirmPhoneDialog.show();
    }


    /**
     * Edit dialog shown without bind data or listeners. It is stored in the teach slot, so
     * dismissTechDialog, not dismissEditDialog, closes it.
     */
    public static void showUberEditDialog(final Activity context) {
        if (null == context) {
            return;
        }

        if (context.isFinishing()) {
            return;
        }

        NsUberEditDialog.Builder builder = new NsUberEditDialog.Builder(context);

        mTechDialog = builder.create();
        mTechDialog.show();
    }

    /**
     * nsCall is dereferenced on the first line with no null check, so callers must pass one.
     * originalTel is the number currently in effect, modified if saved, else registered.
     */
    public static void showUberEditDialog(final Context context, final NsBindData bindData,
                                          final NsCall nsCall, final boolean isNew) {
        String registerTel = nsCall.callerMobileNum;
        final String originalTel = getRealTel(nsCall.oriderId, registerTel);

        NsUberEditDialog.Builder builder = new NsUberEditDialog.Builder(context);


        try {
            //接口拉去动态文案
            String config = SpUtills.get("new_config", context);
            ConfigInfo info = new Gson().fromJson(config, ConfigInfo.class);
            if (info != null && !TextUtils.isEmpty(info.modifyText2)) {
                builder.setHint(info.modifyText2);
            }
        } catch (Exception e) {
            LogUtil.E(e + "");
        }

        // A final alias so the confirm listener can read the typed text from the same builder.
        final NsUberEditDialog.Builder originBuilder = builder;

        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mEditDialog) {
                    mEditDialog.cancel();
                    mEditDialog = null;
                }

                // With isNew false, the user returns to the call dialog they came from. With true,
                // cancelling just closes.
                if (!isNew)
                    showUberCallDialog(context, bindData, nsCall);
            }
        });

        // The registered number, unaffected by any saved modification. It is used only to choose
        // the tracking type.
        final String mobileNum = registerTel;
        builder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normalises input before comparing. "138 1234 5678 " becomes "13812345678" after
                // trim and space removal.
                String editTel = originBuilder.getEditTextString();
                editTel = editTel.trim();
                editTel = editTel.replaceAll(" ", "");
                Map<String, Object> params = new HashMap<>();
                // Entering the number already in effect closes the editor and, unless isNew,
                // reopens the call dialog. Any other input keeps the editor open, and only the
                // tracking below runs.
                if (editTel.equals(originalTel)) {
                    mEditDialog.dismiss();
                    mEditDialog = null;
                    if (!isNew)
                        showUberCallDialog(context, bindData, nsCall);
                }

                // type "1" means the input equals the registered number, and "2" means anything
                // else. With registered "13812345678" and a saved modification, typing
                // "13812345678" logs type "1" but differs from originalTel, so the editor stays
                // open.
                if (editTel.equals(mobileNum)) {
                    params.put("type", "1");
                    params.put("means", "3");
                    TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", params, true);
                } else {
                    params.put("type", "2");
                    params.put("means", "3");
                    TrackManager.trackEvent("tone_p_x_mmodify_mcall_ck", "", params, true);
                }
            }
        });

        mEditDialog = builder.create();
        mEditDialog.show();
        builder.showSoftPan();
    }

    /**
     * Closes and forgets the dialog in the shared slot. With nothing stored, it does nothing.
     */
    public static void dismissTechDialog() {
        if (null != mTechDialog) {
            mTechDialog.dismiss();
            mTechDialog = null;
        }
    }

    /**
     * With nothing stored, it does nothing. The data-less edit dialog lives in the teach slot, not
     * here.
     */
    public static void dismissEditDialog() {
        if (null != mEditDialog) {
            mEditDialog.dismiss();
            mEditDialog = null;
        }
    }

    /**
     * Shows only a formatted phone, with no listeners. It goes into the teach slot, so
     * dismissTechDialog closes it.
     */
    public static void showUberCallDialog(Activity context, String phone) {
        if (null == context) {
            return;
        }

        if (context.isFinishing()) {
            return;
        }

        NsUberCallDialog.Builder builder = new NsUberCallDialog.Builder(context);
        builder.setPhone(phone);

        mTechDialog = builder.create();
        mTechDialog.show();
    }

    /**
     * Lets callers close whichever confirm variant is open. Calling when nothing is stored does
     * nothing.
     */
    public static void dismissConfirmPhoneDialog() {
        if (null != mConfirmPhoneDialog) {
            mConfirmPhoneDialog.dismiss();
            mConfirmPhoneDialog = null;
        }
    }

    /**
     * The flag chooses the passenger or driver edit-click event. Only the business id is sent, and
     * the last trackEvent argument is false here, unlike the call events.
     */
    private static void tracelog(boolean isPassenger) {
        Map<String, Object> params = new HashMap<>();
        params.put("biz", TrackManager.sBusinessId);
        if (isPassenger)
            TrackManager.trackEvent("tone_p_x_mmodify_medit_ck", "", params, false);
        else
            TrackManager.trackEvent("tone_d_x_mmodify_medit_ck", "", params, false);
    }

    /**
     * Starts from the order's omegaMap when one exists and adds tel and order_id into that same
     * map object, so those keys stay in the bind data afterwards. Without bind data, a fresh map
     * is used.
     */
    public static void techDialogTrack(String phone, String orderid) {
        NsBindData bindData = BindDataHelper.getInstance().getNsBindDatas(orderid);
        Map<String, Object> data = null;
        if (bindData != null) {
            data = bindData.omegaMap;
        }

        if (data == null) {
            data = new HashMap<>();
        }
        data.put("tel", phone); // 号码
        data.put("order_id", orderid);
        TrackManager.trackEvent("num_protection_mfirst_sw", "", data);
    }

    /**
     * Builds its map the same way as techDialogTrack and adds ctype: "0" call, "1" cancel, "2"
     * change number.
     */
    public static void callDialogTrack(String phone, String orderid, String ctype) {
        NsBindData bindData = BindDataHelper.getInstance().getNsBindDatas(orderid);
        Map<String, Object> data = null;
        if (bindData != null) {
            data = bindData.omegaMap;
        }

        if (data == null) {
            data = new HashMap<>();
        }
        data.put("tel", phone); // 号码
        data.put("order_id", orderid);
        data.put("ctype", ctype); // 点击动作
        TrackManager.trackEvent("num_protection_modify_ck", "", data);
    }

    /**
     * A saved modification wins over the default, even if it is an empty string. Only null falls
     * back. For example, with no saved number for the order, "13812345678" is returned as given.
     */
    public static String getRealTel(String orderId, String telDef) {
        String modifyTel = BindDataHelper.getInstance().getModifyTel(orderId);

        if (modifyTel == null) {
            return telDef;
        }
        return modifyTel;
    }


    /**
     * Only the call object is passed on, so dialing follows the call's own data.
     */
    private static void systemDialOrCall(Context context, NsBindData bindData, NsCall call, String tel) {

        NsSchemeDispatcher.systemDialOrCall(context, call);
    }

    /**
     * Hides the keyboard using the dialog window's token. It does nothing when either argument is
     * null, the window is missing, or the input method is not active.
     */
    private static void hideSoftInput(Context context, Dialog dlg) {
        if (dlg == null || context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Window win = dlg.getWindow();
        if (imm.isActive() && win != null) {
            View v = win.getDecorView();
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
