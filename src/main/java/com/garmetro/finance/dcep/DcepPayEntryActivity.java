/*
 * Handles a redirect into the app that carries a payment status in the procSts query parameter of
 * its data URI, and reports the outcome through the callback held by the DcepTask singleton.
 * Failure and cancel codes are reported at once. Success, pending and processing codes start
 * polling DcepHttpManager.queryPayStatus, which repeats on the main thread until the server
 * returns a status that ends polling, a request fails, or MAX_QUERY_COUNT queries have been sent.
 * Every path that reports an outcome then calls destroyAndFinish, which clears the DcepTask state
 * and closes the page.
 */
package com.garmetro.finance.dcep;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 数字货币支付跳转入口
 */
public class DcepPayEntryActivity extends Activity {

    public final String tag = "DcepPayEntryActivity";
    /**
     * Codes compared with the procSts query value in onResume: success, pending and processing
     * lead to polling, while failed and cancel are reported directly. Any other value, or a
     * missing one, leaves the page open with no callback.
     */
    public final String statusSuccess = "0000";
    public final String statusFailed = "0001";
    public final String statusCancel = "0002";
    public final String statusPending = "0003";
    public final String statusProcessing = "0004";
    public final String paramStatus = "procSts";
    public final String paramInfo = "procInf";
    public final String paramOrderNo = "orderNo";

    /**
     * Number of status queries this instance has sent, checked against
     * DcepConstants.MAX_QUERY_COUNT in queryPayResult; nothing resets it, so queries started by
     * repeated onResume calls share one count.
     */
    public int retryCount;
    /**
     * Receives the single outcome; it is read again from DcepTask before use rather than kept from
     * construction.
     */
    public DcepTask.CallBack callback;

    /**
     * Used to drop late network responses and delayed retries once the page is closing.
     */
    public final boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        callback = DcepTask.getInstance().getCallback();
        // Without a callback there is nobody to report to, so the page closes at once.
        if (callback == null) {
            destroyAndFinish();
            return;
        }
        Intent intent = getIntent();
        // With no data URI the page stays open and nothing is reported.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        try {
            // The whole URI string is percent-decoded as UTF-8 before parsing, so query values are
            // read from the decoded form; a malformed escape throws and is handled by the catch
            // below.
            String url = URLDecoder.decode(data.toString(), "utf-8");
            Uri uri = Uri.parse(url);
            String procSts = uri.getQueryParameter(paramStatus);
            if (isTerminalStatus(procSts)) {
                queryPayResult();
            } else if (TextUtils.equals(procSts, statusFailed)) {
                String procInfo = uri.getQueryParameter(paramInfo);
                callback.onError(procInfo, null);
                destroyAndFinish();
            } else if (TextUtils.equals(procSts, statusCancel)) {
                callback.onCancel();
                destroyAndFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A decode or parse failure is reported with the exception message, or an empty string
            // if it has none, plus an empty map.
            callback.onError(TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage(), new HashMap<>());
            destroyAndFinish();
        }
    }


    /**
     * Returns true for the success, pending and processing codes, the ones whose result must be
     * learned from the server; TextUtils.equals lets a null status simply not match.
     */
    public final boolean isTerminalStatus(String status) {
        return TextUtils.equals(status, statusSuccess)
                || TextUtils.equals(status, statusPending)
                || TextUtils.equals(status, statusProcessing);
    }

    public void queryPayResult() {
        callback = DcepTask.getInstance().getCallback();
        // Example: if MAX_QUERY_COUNT were 3, calls with retryCount 0, 1 and 2 each send a query,
        // and the fourth call reports the dcep_pay_timeout string instead.
        if (retryCount >= DcepConstants.MAX_QUERY_COUNT) {
            if (callback != null) {
                callback.onError(getResources().getString(R.string.dcep_pay_timeout), new HashMap<>());
            }
            destroyAndFinish();
            return;
        }
        retryCount++;
        DcepHttpManager.getInstance().queryPayStatus(new IDcepResponseListener<DcepPayResponse>() {
            @Override
            public void onSuccess(DcepUnifyResponse<DcepPayResponse> result) {
                // A response arriving after the page has closed is dropped without calling the
                // callback.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                DcepPayResponse data = result.data;
                if (data == null) {
                    // A null payload ends polling, reports an error and closes the page.
                    if (callback != null) {
                        callback.onError(!TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "", new HashMap<>());
                    }
                    destroyAndFinish();
                    return;
                }

                // trade status 1 and 2 end the polling
                if (data.tradeStatus != 1 && data.tradeStatus != 2) {
                    // Asks again after QUERY_INTERVAL_MS, unless the page has closed by then.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (!isFinishingOrDestroyed()) {
                            queryPayResult();
                        }
                    }, DcepConstants.QUERY_INTERVAL_MS);

                } else {
                    // Success reaches the callback only from this branch; the response fields are
                    // not passed on.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    destroyAndFinish();
                }
            }

            @Override
            public void onFailure(DcepUnifyResponse<DcepPayResponse> result) {
                // A failure response or a transport error ends polling at once, with no retry,
                // whatever retryCount is.
                if (callback != null) {
                    callback.onError(result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "", new HashMap<>());
                }
                destroyAndFinish();
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(TextUtils.isEmpty(msg) ? "" : msg, new HashMap<>());
                }
                destroyAndFinish();
            }
        });
    }

    /**
     * Clears the shared DcepTask state, then closes the page; each outcome path calls this right
     * after notifying the callback.
     */
    public final void destroyAndFinish() {
        DcepTask.getInstance().destroy();
        finish();
    }
}
