/*
 * Holds the state of one payment flow in a single shared instance. pay() logs the request
 * parameters and checks its inputs. It then keeps the caller's activity weakly, keeps the
 * callback, and starts DcepPayLoadingActivity with the params as the "dcep_pay_params" extra.
 * Later screens read the callback, activity and order info through the getters, and setPayInfo
 * stores the order once it is known. destroy() clears all three fields, and the next pay() call
 * replaces the activity and callback anyway.
 */
package com.garmetro.finance.dcep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.util.DcepLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

@Keep
public class DcepTask {
    public static DcepTask getInstance() {
        return DcepTask.SingletonHolder.getInstance();
    }

    private DcepTask() {
    }

    /**
     * The instance is built once, when this nested class is first initialized; JVM class
     * initialization guarantees a single instance without explicit locking.
     */
    public static class SingletonHolder {
        public static final DcepTask instance = new DcepTask();

        public static DcepTask getInstance() {
            return instance;
        }
    }

    /**
     * Held weakly so this singleton does not keep the launching activity in memory; once that
     * activity is collected, getActivity() returns null.
     */
    private WeakReference<Activity> weakReferenceContext;
    private CallBack mCallback;
    private DcepOrderInfo mPayInfo;

    public void destroy() {
        mCallback = null;
        mPayInfo = null;
        weakReferenceContext = null;
    }


    public interface CallBack extends Serializable {

        void onSuccess();

        void onError(String errMsg, Map extraMsg);

        void onCancel();

    }

    public Context getActivity() {
        return weakReferenceContext != null ? weakReferenceContext.get() : null;
    }

    public CallBack getCallback() {
        return mCallback;
    }

    public DcepOrderInfo getPayInfo() {
        return mPayInfo;
    }

    public void setPayInfo(DcepOrderInfo mPayInfo) {
        this.mPayInfo = mPayInfo;
    }

    public void pay(Activity activity, DcepPayParams params,
                    CallBack callback) {
        // the token is masked so that it does not end up in the log
        DcepLogger.d("orderNo = %1s, payTicket = %2s, token = %3s, merchantId = %4s, cityId = %5s, lng = %6s, lat = %7s, channelId = %8s, version = %9s", params.getOrderNo(), params.getPayTicket(), "***", params.getMerchantId(), params.getCityId(), params.getLng(), params.getLat(), params.getChannelId(), "2.1.18");

        // With no callback the request is dropped silently, because there is nothing to report to.
        // A null or finishing activity is reported through onError with an empty message and null
        // extras, before any state is stored.
        if (null == callback) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            callback.onError("", null);
            return;
        }
        weakReferenceContext = new WeakReference<>(activity);
        mCallback = callback;
        Intent intent = new Intent(activity, DcepPayLoadingActivity.class);
        intent.putExtra("dcep_pay_params", params);
        activity.startActivity(intent);
    }

}
