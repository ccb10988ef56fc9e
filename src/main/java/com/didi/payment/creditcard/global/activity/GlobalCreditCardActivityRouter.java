/*
 * Routes callers into the card-adding, card-detail and verification screens. The two add-card
 * launchers share one static flag that drops repeated launches while a bind-card configuration
 * request is in flight. They can show the shared loading indicator, and on a reply they copy
 * server settings into the caller's SignCardParam before opening the add screen. A failed request
 * still opens the screen with the parameter unchanged, so both callback paths clear the flag and
 * the loader. The detail and verification entries delegate directly.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.proxy.LoadingProxyHolder;
import com.didi.payment.base.view.PayBaseToast;
import com.didi.payment.creditcard.global.model.CancelCardParam;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.BindCardInfo;
import com.didi.payment.creditcard.global.presenter.GlobalVerificationPrePresenter;
import com.didi.payment.creditcard.open.DidiGlobalVerifyCardData;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class GlobalCreditCardActivityRouter {

    /**
     * Both add-card launchers share this flag, so a pending launch from an activity also blocks
     * one from a fragment until the config request answers. Every callback path resets it; without
     * that, no later launch would proceed.
     */
    private static boolean mIsLaunching = false;

    /**
     * 启动添加新卡页
     */
    public static void launchAddCardFromActivity(final Activity activity, final int reqCode, final SignCardParam signParam, boolean showLoading) {
        // A null host or parameter returns before the flag is set, so the router is never left
        // locked.
        if (activity == null || signParam == null) {
            return;
        }

        if (mIsLaunching) {
            return;
        }

        mIsLaunching = true;
        if (showLoading) {
            showProgressDialog();
        }
        // The add screen opens only from the callback below, once the request has answered, never
        // directly from this method.
        CreditCardModel modle = new CreditCardModel(activity);
        modle.getBindCardInfo(new RpcService.Callback<BindCardInfo>() {
            @Override
            public void onSuccess(BindCardInfo result) {
                applyCardInfo(result);
            }

            @Override
            public void onFailure(IOException e) {
                mIsLaunching = false;
                GlobalCreditCardActivityRouter.dismissProgressDialog();
                GlobalCreditCardAddActivity.launchFromActivity(activity, reqCode, signParam);
            }

            // The reply's flags are integers: only the value 1 turns OCR scanning or OCR
            // verification on, so 0 or any other value leaves it off. Fields are overwritten in
            // place on the caller's object, which is then put into the launch intent.
            public void applyCardInfo(BindCardInfo info) {
                mIsLaunching = false;
                GlobalCreditCardActivityRouter.dismissProgressDialog();
                if (info != null && signParam != null) {
                    signParam.apolloName = info.validator_name;
                    signParam.blackCardApolloName = info.black_card_name;
                    signParam.noticeMsg = info.notice_msg;
                    signParam.isSupportOcr = info.ocr_flag == 1;
                    signParam.isSupportOcrVerify = info.ocr_verify_flag == 1;
                    signParam.vendorType = info.vendor_type;
                }

                GlobalCreditCardAddActivity.launchFromActivity(activity, reqCode, signParam);

            }

        });

    }

    /**
     * Same flow as the activity variant, but the host activity comes from the fragment and the add
     * screen is started through the fragment, so its result returns to the fragment.
     */
    public static void launchAddCardFromFragment(final Fragment fragment, final int reqCode, final SignCardParam signParam, boolean showLoading) {
        if (fragment == null || signParam == null) {
            return;
        }

        if (mIsLaunching) {
            return;
        }

        mIsLaunching = true;
        final FragmentActivity activity = fragment.getActivity();
        if (showLoading) {
            showProgressDialog();
        }
        CreditCardModel modle = new CreditCardModel(activity);
        modle.getBindCardInfo(new RpcService.Callback<BindCardInfo>() {
            @Override
            public void onSuccess(BindCardInfo result) {
                applyCardInfo(result);
            }

            @Override
            public void onFailure(IOException e) {
                mIsLaunching = false;
                GlobalCreditCardActivityRouter.dismissProgressDialog();
                GlobalCreditCardAddActivity.launchFromFragment(fragment, reqCode, signParam);
            }

            // Copies the validator name, the notice message and both OCR flags from the reply. A
            // null reply leaves the parameter as passed.
            public void applyCardInfo(BindCardInfo info) {
                mIsLaunching = false;
                GlobalCreditCardActivityRouter.dismissProgressDialog();
                if (info != null && signParam != null) {
                    signParam.apolloName = info.validator_name;
                    signParam.noticeMsg = info.notice_msg;
                    signParam.isSupportOcr = info.ocr_flag == 1;
                    signParam.isSupportOcrVerify = info.ocr_verify_flag == 1;
                }

                GlobalCreditCardAddActivity.launchFromFragment(fragment, reqCode, signParam);

            }

        });

    }

    public static void openCardDetail(FragmentActivity activity, int requestCode, CancelCardParam param) {
        GlobalCreditCardDetailActivity.launch(activity, requestCode, param);
    }


    public static void startVerification(FragmentActivity activity, int requestCode, DidiGlobalVerifyCardData.VerifyCardParam param) {
        // A fresh presenter is created on each call, so no state is kept here between
        // verifications.
        new GlobalVerificationPrePresenter().startVerification(activity, requestCode, param);
    }

    /**
     * 验证添加新卡入口
     */
    public static void startVerificationFromFragment(Fragment fragment, int requestCode, DidiGlobalVerifyCardData.VerifyCardParam param) {
        new GlobalVerificationPrePresenter().startVerificationFromFragment(fragment, requestCode, param);
    }


    /**
     * The loading proxy is looked up on each call and may be absent, in which case showing and
     * dismissing do nothing.
     */
    private static void showProgressDialog() {
        if (LoadingProxyHolder.getLoadingProxy() != null) {
            LoadingProxyHolder.getLoadingProxy().showLoading();
        }
    }

    private static void dismissProgressDialog() {
        if (LoadingProxyHolder.getLoadingProxy() != null) {
            LoadingProxyHolder.getLoadingProxy().dismissLoading();
        }
    }


    private static void showToast(Context context, String msg) {
        PayBaseToast.show(context, msg);
    }

}
