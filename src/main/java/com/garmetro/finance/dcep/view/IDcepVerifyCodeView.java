package com.garmetro.finance.dcep.view;

import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;

/**
 * A page driven by DcepVerifyCodePresenter. The biz type tells which request answered: the code
 * check, or 8 a resend of the code.
 */
public interface IDcepVerifyCodeView {

    /** Seconds left before the code may be sent again; 0 when it may. */
    void onResendCountdown(int countDown);

    void showLoading();

    void onVerifyResult(DcepUnifyResponse response, int bizType);

    void onVerifyFailed(DcepUnifyResponse response, int bizType);

    void onNetworkError();
}
