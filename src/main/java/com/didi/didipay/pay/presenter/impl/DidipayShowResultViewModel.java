/*
 * Drives a payment-result screen: getData posts a loading state, registers a listener with the
 * shared query manager, initialises the HTTP manager with the pay parameters and starts the query.
 * Each listener callback turns its outcome into a status model with a fail or success code, posts
 * it to stateLiveData and hides loading. Views observe the two live-data fields through their
 * getters. onDestroy clears and nulls both fields, after which the callbacks' null checks skip
 * posting.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.DidipayQueryManager;
import com.didi.didipay.pay.model.DidipayStatusModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.net.DidipayHttpManager;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.pay.vm.SingleLiveData;
import com.valrelin.ui.loadingstate.DidipayLoadingStateView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayShowResultViewModel extends DidipayBaseViewModel {

    private static final String TAG = "ShowResultPresenter";

    private DidipayStatusModel model;

    private SingleLiveData<DidipayLoadingStateView.State> loadingLiveData = new SingleLiveData<>();
    private SingleLiveData<DidipayStatusModel> stateLiveData = new SingleLiveData<>();


    public DidipayShowResultViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Fills the model from getData() in place and returns it, so each outcome sets code, message
     * and info together; a null info argument replaces any earlier data map.
     */
    private DidipayStatusModel setData(DDPSDKCode code, String message, HashMap<String, Object> info) {
        DidipayStatusModel model = getData();
        model.setCode(code);
        model.setMessage(message);
        model.setInfo(info);
        return model;
    }

    private DidipayStatusModel getData() {
        // While the field is null, each call returns a new model with the cancel code, so the
        // value posted before the query answers reads as a cancel state until a callback replaces
        // it.
        return model == null ? new DidipayStatusModel(DDPSDKCode.DDPSDKCodeCancel, "", null) : model;
    }

    public void getData(DDPSDKPayParams model) {
        // Loading and a default status are posted before any network work, so observers can show a
        // spinner at once.
        loadingLiveData.postValue(DidipayLoadingStateView.State.LOADING_STATE);
        stateLiveData.postValue(getData());
        // The listener is set before init and startQuery so that the outcome of the query started
        // below reaches it.
        DidipayQueryManager.getInstance().setQueryListener(new DidipayQueryManager.DidipayQueryListener() {

            @Override
            public void onPrepayError(int code, String msg) {
                String error_msg;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // When msg lacks error_msg, a fixed fallback text is used. If msg is not JSON,
                    // msg itself is used as the message.
                    error_msg = jsonObject.has("error_msg") ? jsonObject.getString("error_msg") : "未知异常";
                } catch (JSONException e) {
                    error_msg = msg;
                }
                // These null checks let a callback that arrives after onDestroy return without
                // posting.
                if (stateLiveData != null) {
                    stateLiveData.postValue(setData(DDPSDKCode.DDPSDKCodeFail, error_msg, null));
                }
                if (loadingLiveData != null) {
                    loadingLiveData.postValue(DidipayLoadingStateView.State.HIDE_LOADING);
                }
            }

            @Override
            public void onQueryEnd(int code, String msg) {
                // The end code goes only to error tracking; the posted message is a fixed text
                // whatever the code.
                RavenUtils.trackError("queryEnd", new Exception("queryEndError:" + code), null);
                if (stateLiveData != null) {
                    stateLiveData.postValue(setData(DDPSDKCode.DDPSDKCodeFail, "请求超时", null));
                }
                if (loadingLiveData != null) {
                    loadingLiveData.postValue(DidipayLoadingStateView.State.HIDE_LOADING);
                }

            }

            @Override
            public void onQuerySuccess(DidipayBaseResponse baseResponse) {
                // Loading is hidden before any checks, so it also goes away on the early-return
                // failure paths below.
                if (loadingLiveData != null) {
                    loadingLiveData.postValue(DidipayLoadingStateView.State.HIDE_LOADING);
                }
                if (baseResponse == null) {
                    if (stateLiveData != null) {
                        stateLiveData.postValue(setData(DDPSDKCode.DDPSDKCodeFail, "", null));
                    }
                    return;
                }
                // The cast expects the query manager to deliver a DidipayResultInfoResponse on
                // success.
                DidipayResultInfoResponse queryResponse = (DidipayResultInfoResponse) baseResponse;
                if (queryResponse.getResultInfo() == null) {
                    if (stateLiveData != null) {
                        stateLiveData.postValue(setData(DDPSDKCode.DDPSDKCodeFail, "", null));
                    }
                    return;
                }
                // On success the result info is stored under the key "data", and the response's
                // error_msg field becomes the message.
                HashMap<String, Object> info = new HashMap<>();
                info.put("data", queryResponse.getResultInfo());
                if (stateLiveData != null) {
                    stateLiveData.postValue(setData(DDPSDKCode.DDPSDKCodeSuccess, baseResponse.error_msg, info));
                }
            }
        });
        DidipayHttpManager.getInstance().init(getApplication(), model);
        DidipayQueryManager.getInstance().startQuery();
    }

    public SingleLiveData<DidipayLoadingStateView.State> getLoadingLiveData() {
        return loadingLiveData;
    }

    public SingleLiveData<DidipayStatusModel> getStateLiveData() {
        return stateLiveData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null is posted to each field before it is dropped, so observers receive a cleared value.
        stateLiveData.postValue(null);
        stateLiveData = null;
        loadingLiveData.postValue(null);
        loadingLiveData = null;
    }
}
