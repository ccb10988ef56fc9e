/*
 * Runs a card verification flow that first asks the server, through CreditCardModel, what to do
 * for a card, then shows a message, asks for confirmation, or opens
 * GlobalCreditCardVerificationActivity. Confirming submits a withdrawal. Its reply may start a
 * CountDownTimer that polls for the outcome at a server-given interval until a poll reply opens
 * the verification page or shows a message, or until the timer runs out. The private steps read
 * the card index, card number, product id, request code, host activity and optional fragment that
 * startVerification stores. A shared loading indicator goes up before each request and stays up
 * across the polling phase until a final outcome dismisses it.
 */
package com.didi.payment.creditcard.global.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.proxy.LoadingProxyHolder;
import com.didi.payment.base.view.PayBaseToast;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.activity.GlobalCreditCardVerificationActivity;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.bean.WithdrawPageInfo;
import com.didi.payment.creditcard.global.model.bean.WithdrawPollResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawResult;
import com.didi.payment.creditcard.global.utils.GlobalDialogUtil;
import com.didi.payment.creditcard.open.DidiGlobalVerifyCardData;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class GlobalVerificationPrePresenter {
    private CreditCardModel creditCardModel;
    private String cardIndex;
    private String mCardNo; // 卡号
    private String productId;
    private Fragment mFragment;
    private FragmentActivity mFragmentActivity;
    /**
     * Passed unchanged to GlobalCreditCardVerificationActivity.start by navigateToVerification.
     */
    private int mRequestCode;
    /**
     * Holds the one active polling timer. startPolling cancels any earlier timer before replacing
     * it, and the poll replies 100001 and 100003 cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Returns without touching any state when either argument is null. Otherwise each call
     * overwrites the card fields and builds a fresh model, but leaves mFragment as it was.
     */
    public void startVerification(FragmentActivity context, int requestCode, DidiGlobalVerifyCardData.VerifyCardParam data) {
        if (context == null || data == null) {
            return;
        }
        this.mFragmentActivity = context;
        this.mRequestCode = requestCode;
        this.cardIndex = data.cardIndex;
        this.mCardNo = data.cardNo;
        this.productId = data.productId;
        // 1. 初始化 Model
        creditCardModel = new CreditCardModel(mFragmentActivity);
        // 2. 请求提现页面
        requestWithdrawPage();
    }

    public void startVerificationFromFragment(Fragment fragment, int requestCode, DidiGlobalVerifyCardData.VerifyCardParam data) {
        if (fragment == null || data == null) {
            return;
        }
        // Storing the fragment first makes navigateToVerification start the page from the fragment
        // instead of the activity. If the fragment is detached, getActivity() gives null and
        // startVerification stops at its null check, although mFragment stays set.
        this.mFragment = fragment;
        this.startVerification(fragment.getActivity(), requestCode, data);
    }
    /**
     * 第一步：请求提现页面
     */
    private void requestWithdrawPage() {
        // Every branch of the callback below dismisses this loading before it shows anything.
        showProgressDialog();
        creditCardModel.getWithdrawPageInfo(cardIndex, new RpcService.Callback<WithdrawPageInfo>() {
            @Override
            public void onSuccess(WithdrawPageInfo result) {
                handleWithdrawPageInfo(result);
            }

            @Override
            public void onFailure(IOException e) {
                dismissProgressDialog();
                showToast(mFragmentActivity, mFragmentActivity.getString(R.string.one_payment_creditcard_global_net_connerror));
            }

            private void handleWithdrawPageInfo(WithdrawPageInfo data) {
                dismissProgressDialog();
                // A missing body or content is handled the same way as a failed request.
                if (data == null || data.content == null) {
                    showToast(mFragmentActivity, mFragmentActivity.getString(R.string.one_payment_creditcard_global_net_connerror));
                    return;
                }

                int code = data.content.code;
                String message = data.content.frontMsg;

                if (code == 100003) {
                    // 100003：直接跳转卡验证页面
                    navigateToVerification(message);
                } else if (code == 100001) {
                    // 100001：弹出轻提示
                    showToast(mFragmentActivity, message);
                } else if (code == 100002) {
                    // 100002：弹出确认框
                    showConfirmDialog(message);
                } else {
                    // Unrecognised codes get the same generic error text as a network failure.
                    showToast(mFragmentActivity, mFragmentActivity.getString(R.string.one_payment_creditcard_global_net_connerror));
                }
            }
        });
    }

    /**
     * 显示确认提现弹窗
     */
    private void showConfirmDialog(String message) {
        // 填入卡号后四位
        String text = maskCardNo(message, mCardNo);
        // 显示确认弹窗
        GlobalDialogUtil.showVerifyConfirmDialog(mFragmentActivity, text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击后触发提现
                        submitWithdraw();
                    }
                }, null
        );
    }

    /**
     * 第二步：提交提现请求
     */
    private void submitWithdraw() {
        // This loading is not dismissed when polling starts. It stays up until a poll reply, the
        // timer's end or a vanished host clears it.
        showProgressDialog();
        creditCardModel.withdraw(cardIndex, new RpcService.Callback<WithdrawResult>() {
            @Override
            public void onSuccess(WithdrawResult result) {
                handleWithdrawResult(result);
            }

            @Override
            public void onFailure(IOException e) {
                dismissProgressDialog();
                showToast(mFragmentActivity, mFragmentActivity.getString(R.string.one_payment_creditcard_global_net_connerror));
            }

            private void handleWithdrawResult(WithdrawResult data) {
                // The extend list must be present even if it is empty. A null list aborts with the
                // generic error.
                if (data == null || data.content == null || data.content.extend == null) {
                    showToast(mFragmentActivity, mFragmentActivity.getString(R.string.one_payment_creditcard_global_net_connerror));
                    dismissProgressDialog();
                    return;
                }


                int code = data.content.code;
                String message = data.content.frontMsg;

                // With an empty extend list both values stay 0, so startPolling just dismisses the
                // loading and sends no query. Only the first entry of extend is read.
                int maxPollingTimes = 0;
                int pollingFrequency = 0;
                if (data.content.extend.size() > 0) {
                    maxPollingTimes = data.content.extend.get(0).maxPollingTimes;
                    pollingFrequency = data.content.extend.get(0).pollingFrequency;
                }

                if (code == 100002 || code == 100003) {
                    // 100002/100003：开始轮询
                    startPolling(cardIndex, maxPollingTimes, pollingFrequency);
                } else if (code == 100001) {
                    // 100001：关闭 loading，展示提示
                    dismissProgressDialog();
                    showToast(mFragmentActivity, message);
                } else {
                    dismissProgressDialog();
                    showToast(mFragmentActivity, mFragmentActivity.getString(R.string.one_payment_creditcard_global_net_connerror));
                }
            }
        });
    }

    /**
     * 第三步：轮询提现结果
     *
     * @param pollingTimes     最大轮询次数
     * @param pollingFrequency 轮询频率（秒）
     */
    private void startPolling(final String cardIndex,final int pollingTimes, final int pollingFrequency) {
        // With a non-positive count or frequency no timer starts and the loading is dismissed
        // here.
        if (pollingTimes <= 0 || pollingFrequency <= 0) {
            dismissProgressDialog();
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The total length is times × frequency seconds, with a tick every frequency seconds. For
        // example, 3 polls every 5 s give a 15000 ms timer with a 5000 ms interval. Queries go out
        // on ticks and once more from onFinish.
        countDownTimer = new CountDownTimer(pollingTimes * pollingFrequency * 1000, pollingFrequency * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the activity is finishing or destroyed, the timer stops and the loading is
                // cleared, so no later query or navigation targets a dead host.
                if (isHostGone()) {
                    cancel();
                    dismissProgressDialog();
                    return;
                }
                // The second argument is the time left in whole seconds, for example 10 when 10000
                // ms remain.
                queryPollResult(cardIndex, (int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The loading is cleared before this last query, so a late 100001 or 100003 reply
                // arrives while no loading is shown.
                dismissProgressDialog();
                if (isHostGone()) {
                    return;
                }
                queryPollResult(cardIndex, pollingTimes);
            }
        }.start();
    }

    /**
     * Only the activity is checked, so a detached fragment whose activity is still alive does not
     * count as gone.
     */
    private boolean isHostGone() {
        return mFragmentActivity == null || mFragmentActivity.isFinishing() || mFragmentActivity.isDestroyed();
    }

    private void queryPollResult(String cardIndex, int remainCount) {
        creditCardModel.pollWithdrawResult(cardIndex, new RpcService.Callback<WithdrawPollResult>() {
            @Override
            public void onSuccess(WithdrawPollResult result) {
                handlePollResult(result);
            }

            // A failed poll is ignored. The timer's next tick or its finish sends another query.
            @Override
            public void onFailure(IOException e) {
            }

            private void handlePollResult(WithdrawPollResult data) {
                // A reply that lands after the host has gone is dropped without touching the timer
                // or the loading.
                if (data == null || data.content == null || isHostGone()) {
                    return;
                }

                int code = data.content.code;
                String message = data.content.frontMsg;

                // Any code other than 100001 or 100003 leaves the timer running, so polling
                // continues until the timer ends.
                if (code == 100001) {
                    // 100001：打开验证页面并关闭轮询
                    dismissProgressDialog();
                    navigateToVerification(message);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else if (code == 100003) {
                    // 100003：展示提示并关闭轮询
                    dismissProgressDialog();
                    showToast(mFragmentActivity, message);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        });
    }

    /**
     * 第4步：跳转到验证页面
     */
    private void navigateToVerification(String message) {

        // The server message has its four-asterisk placeholder replaced by the card's last four
        // digits before it is handed to the verification page.
        String text = maskCardNo(message, mCardNo);
        if (mFragment != null) {
            GlobalCreditCardVerificationActivity.start(mFragment, mRequestCode, text, cardIndex, productId);
        } else {
            GlobalCreditCardVerificationActivity.start(mFragmentActivity, mRequestCode, text, cardIndex, productId);
        }
    }

    /**
     * 显示轻提示
     */
    private void showToast(Context context, String message) {
        PayBaseToast.show(context, message);
    }

    /**
     * Does nothing when no loading proxy is registered in LoadingProxyHolder.
     */
    private void showProgressDialog() {
        if(LoadingProxyHolder.getLoadingProxy() != null){
            LoadingProxyHolder.getLoadingProxy().showLoading();
        }
    }
    /**
     * Also does nothing without a proxy, so a show followed by a dismiss is safe to repeat.
     */
    private void dismissProgressDialog() {
        if(LoadingProxyHolder.getLoadingProxy() != null){
            LoadingProxyHolder.getLoadingProxy().dismissLoading();
        }
    }
    /**
     * Replaces every run of four asterisks with the card number's last four characters. For
     * example, "ending ****" with "4111111111111234" gives "ending 1234", and eight asterisks give
     * the digits twice. An empty message, an empty card number, or one shorter than four
     * characters returns the message unchanged.
     */
    private String maskCardNo(String message, String cardNo) {
        if (!TextUtil.isEmpty(message) && !TextUtil.isEmpty(cardNo) && cardNo.length() >= 4) {
            String last4Digits = cardNo.substring(cardNo.length() - 4, cardNo.length());
            return message.replaceAll("[*][*][*][*]", last4Digits);
        }else{
            return message;
        }
    }
}
