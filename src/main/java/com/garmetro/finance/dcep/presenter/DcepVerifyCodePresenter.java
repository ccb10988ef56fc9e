package com.garmetro.finance.dcep.presenter;

import android.os.Handler;
import android.os.Looper;

import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.view.IDcepVerifyCodeView;

/**
 * Drives the code-entry page: counts down the 60 seconds before the code may be sent again, sends
 * the typed code to the gateway's check and asks the gateway to send a new code.
 */
public class DcepVerifyCodePresenter {
    public static final int BIZ_TYPE_VERIFY = 7;
    public static final int BIZ_TYPE_RESEND = 8;
    private static final int RESEND_SECONDS = 60;

    private final IDcepVerifyCodeView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countDown;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            countDown--;
            view.onResendCountdown(countDown);
            if (countDown > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public DcepVerifyCodePresenter(IDcepVerifyCodeView view) {
        this.view = view;
    }

    /** (Re)starts the countdown from 60 seconds. */
    public void start() {
        handler.removeCallbacks(tick);
        countDown = RESEND_SECONDS;
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    /**
     * Sends the code for the check of the wallet session and token; the answer is the pay result.
     * The gateway's check takes no pay method, so payMethodType is not sent.
     */
    public void verify(String bizSessionId, String bizToken, String code, String payMethodType) {
        view.showLoading();
        DcepHttpManager.getInstance().verifyCode(bizSessionId, bizToken, code, new Listener<>(BIZ_TYPE_VERIFY));
    }

    /** Asks the gateway to send a new code; the answer is the session's security check again. */
    public void resend(String bizSessionId, String bizToken) {
        view.showLoading();
        DcepHttpManager.getInstance().resendCode(bizSessionId, bizToken, new Listener<>(BIZ_TYPE_RESEND));
    }

    private class Listener<T> implements IDcepResponseListener<T> {
        private final int bizType;

        Listener(int bizType) {
            this.bizType = bizType;
        }

        @Override
        public void onSuccess(DcepUnifyResponse<T> result) {
            view.onVerifyResult(result, bizType);
        }

        @Override
        public void onFailure(DcepUnifyResponse<T> result) {
            view.onVerifyFailed(result, bizType);
        }

        @Override
        public void onError(String msg) {
            view.onNetworkError();
        }
    }
}
