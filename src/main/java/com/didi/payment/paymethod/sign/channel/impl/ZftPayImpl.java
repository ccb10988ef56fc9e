/*
 * Requests signing info from the server for the channel and bind type, then gives ThirdPayFactory
 * a WebSignProxy whose doWebSign opens a sign web page built from the returned URL, parameters,
 * cancel URL and back URL. The page's outcome comes back through onActivityResult, which reports
 * success or failure on the callback stored by sign. sign must run first, because it stores the
 * fragment and callback that the later steps read.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.web.WebBrowserUtil;
import com.didi.payment.base.web.WebSignParam;
import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.ISignChannel;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.payment.thirdpay.web.WebSignProxy;

/**
 * Signs through a web page opened with the sign URL returned by the server.
 */
public class ZftPayImpl extends BasePayImpl implements ISignChannel {

    public Fragment fragment;

    public ZftPayImpl(Context context) {
        super(context);
        requestCode = 162;
    }

    @Override
    public void sign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignCallback callback) {
        // Kept in a field because doWebSign reads it later, after the server responds; a second
        // sign call before then replaces the fragment the first page opens on.
        this.fragment = fragment;

        signCallback = callback;
        signHelper.requestSignInfo(signParam.channelId, signParam.bindType, new SignHelper.SignResultCallback() {
            @Override
            public void onSuccess(final SignResult signResult) {
                openWebSign(signResult);
            }

            @Override
            public void onFailed(int code, String msg) {
                notifyFailure(code, msg);
            }
        });

    }

    private void openWebSign(@NonNull final SignResult signResult) {
        ThirdPayFactory.getInstance().startWebSign(new WebSignProxy() {
            @Override
            public void doWebSign() {
                WebSignParam param = new WebSignParam();
                param.fragment = fragment;
                // Every field is copied from the server's SignResult without checks, so a null
                // signUrl reaches openSignWeb unchanged.
                param.url = signResult.signUrl;
                param.params = signResult.signParam;
                param.cancelUrl = signResult.cancelUrl;
                param.backUrl = signResult.backUrl;
                // This is the same value the constructor stores in requestCode, so the two must be
                // changed together.
                param.requestCode = 162;

                WebBrowserUtil.openSignWeb(param);
            }
        });

    }

    @Override
    public void onActivityResult(int resultCode, Intent intent) {
        // -1: the web page reported success, 0: the user left the page
        if (resultCode == -1) {
            notifySuccess();
        } else if (resultCode == 0) {
            // A user who leaves the page is reported as failure code -2 with an empty message, not
            // as a separate cancel event.
            notifyFailure(-2, "");
        }
    }

    @Override
    public void onActivityResume() {

    }
}
