/*
 * Loads the passenger safety dashboard from the server for a dialog view and passes the result
 * both to that view and to an optional result callback. Each dashboard call first copies the scene
 * parameter callback from the view into a field, builds the request from it, and sends it through
 * the server API from SafetyGuardCore. The older protocol sends typed fields with a
 * timestamp-signed token and gets a typed response. The V4 protocol sends header and form models
 * and gets raw JSON, which it parses twice. getReportInfo reuses the cached parameter callback, so
 * a dashboard call must have set it first.
 */
package com.didi.sdk.safetyguard.ui.v2.psg;

import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.api.SafetyRequestCallback;
import com.didi.sdk.safetyguard.api.SceneRichEventListener;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportInfoResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didi.sdk.safetyguard.v4.model.CommonParameterModel;
import com.didi.sdk.safetyguard.v4.model.DashboardFormModel;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class NzPsgMainDialogPresenter implements BaseDialogInterface.Presenter {

    private static final String TAG = "NzPsgMainDialogPresenter";

    /**
     * Set to null by destroy. Every server callback checks it, so a response that arrives after
     * destroy skips the view but still reaches the result callback.
     */
    private BaseDialogInterface.View mView;
    /**
     * Cached here by the dashboard calls and read by getReportInfo. It is replaced only when the
     * view currently exposes parameters, so otherwise the previous value stays.
     */
    private ISceneParameters mParameterCallback;
    /**
     * The cast requires getServerApiV2 to return an NzPsgServerApi; any other type throws
     * ClassCastException while the presenter is being constructed.
     */
    private NzPsgServerApi mServerApi;

    public NzPsgMainDialogPresenter(BaseDialogInterface.View view) {
        mView = view;
        // 初始化网络接口
        mServerApi = (NzPsgServerApi) SafetyGuardCore.getInstance().getServerApiV2();
    }

    @Override
    public void destroy() {
        // Only the view reference is dropped. Requests already in flight still complete and still
        // invoke their result callbacks.
        mView = null;
    }

    @Override
    public void getDashboardConfig(int analyseFlag, final BaseDialogInterface.OnResultCallback dialogRetCb) {
        //获取到safetyGuard对象,并获得参数接口对象
        SafetyRequestCallback requestCallback = SafetyGuardCore.getInstance().getSafetyRequestCallback();

        // The parameter callback is refreshed only when the view and its parameters exist; if they
        // are missing, the guard below decides with whatever value was cached before.
        if (mView != null && mView.getSafetyGuardViewParameters() != null) {
            mParameterCallback = mView.getSafetyGuardViewParameters().getParametersCallback();
        }
        SgLog.e(TAG, "getDashboardConfig .......");
        //根据参数接口获得服务端所需参数,并做加密处理
        if (mParameterCallback != null && requestCallback != null && mView != null
                && mView.getSafetyGuardViewParameters() != null) {
            // The phone-protection flag becomes 1 when true and 0 when false before it is sent.
            int protectStatus = requestCallback.getTelProtectionStatus(mParameterCallback.getBindData(), mParameterCallback.getOrderId()) ? 1 : 0;
            // A null order id is sent as an empty string rather than null.
            String orderId = mParameterCallback.getOrderId() == null ? "" : mParameterCallback.getOrderId();
            long timestamp = System.currentTimeMillis();
            // The token is signed from the same timestamp value that is also sent, so both
            // describe one instant.
            String token = SgUtil.getSign(timestamp);
            int safeLevel = mView.getSafetyGuardViewParameters().getSafetyLevel();
            SceneRichEventListener sceneRichEventListener;
            int roleOfCarmate = 0;
            int recordStatus = 0;
            String commonJson = "";
            // The three carmate fields are filled only for the carmate business id with a scene
            // listener present. In every other case they are sent as 0, 0 and an empty string. The
            // listener is cast to SceneRichEventListener, so it must implement that type here.
            if (mParameterCallback.getBusinessId() == SgConstants.BUSINESS_ID_CARMATE &&
                    (sceneRichEventListener = (SceneRichEventListener) mView.getSafetyGuardViewParameters().getSceneEventListener()) != null) {
                roleOfCarmate = sceneRichEventListener.onGetRoleOfCarMate();
                recordStatus = sceneRichEventListener.onGetRecordStatus();
                commonJson = sceneRichEventListener.onGetCommonJson();
            }
            String secInfo = WsgSecInfo.appVersionName(SafetyGuardCore.getInstance().getContext());
            // The parameter callback's order status must not be null, because value() is called on
            // it directly.
            mServerApi.getDashboardConfig(mParameterCallback.getLanguage(),          //languageCode
                    mParameterCallback.getCityId(),           //cityId
                    mParameterCallback.getBusinessId(),           //business_id
                    mParameterCallback.getOrderStatus().value(),                 //orderStatus
                    protectStatus,                  //protection_status
                    SafetyGuardCore.getInstance().getAppId(),                   //appId
                    orderId,                      //orderId
                    timestamp,               //timestamp
                    token,                      //token
                    roleOfCarmate,
                    recordStatus,
                    safeLevel,
                    commonJson,
                    secInfo,
                    analyseFlag,
                    new RpcService.Callback<NzDashboardResponse>() {
                        @Override
                        public void onFailure(IOException e) {
                            // On failure the view is updated with null and the result callback
                            // receives null, so both sides see the error.
                            SgLog.e(TAG, "getDashboardConfig, onFailure", e);
                            if (mView != null) {
                                mView.updateView(null, false);
                            }
                            if (dialogRetCb != null) {
                                dialogRetCb.onResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(NzDashboardResponse data) {
                            // A null body notifies nobody. A body with nonzero errno still updates
                            // the view but does not reach the result callback, so that callback
                            // only ever sees a null failure or an errno-0 response.
                            if (data != null) {
                                if (mView != null) {
                                    mView.updateView(data, false);
                                }
                                if (dialogRetCb != null && data.errno == 0) {
                                    dialogRetCb.onResult(data);
                                }
                            }
                        }
                    }
            );
        } else {
            SgLog.e(TAG, "getDashboardConfig .......return");
        }
    }


    @Override
    public void getDashboardConfigV4(int analyseFlag, String transmissionKey, final BaseDialogInterface.OnResultCallback dialogRetCb) {
        //获取到safetyGuard对象,并获得参数接口对象
        SafetyRequestCallback requestCallback = SafetyGuardCore.getInstance().getSafetyRequestCallback();

        if (mView != null && mView.getSafetyGuardViewParameters() != null) {
            mParameterCallback = mView.getSafetyGuardViewParameters().getParametersCallback();
        }
        SgLog.e(TAG, "getDashboardConfig .......");
        //根据参数接口获得服务端所需参数
        if (mParameterCallback != null && requestCallback != null && mView != null) {
            requestCallback.getTelProtectionStatus(mParameterCallback.getBindData(), mParameterCallback.getOrderId());
            String orderId = mParameterCallback.getOrderId() == null ? "" : mParameterCallback.getOrderId();
            SgUtil.getSign(System.currentTimeMillis());
            SceneRichEventListener sceneRichEventListener;
            if (mParameterCallback.getBusinessId() == SgConstants.BUSINESS_ID_CARMATE && mView.getSafetyGuardViewParameters() != null &&
                    (sceneRichEventListener = (SceneRichEventListener) mView.getSafetyGuardViewParameters().getSceneEventListener()) != null) {
                sceneRichEventListener.onGetRoleOfCarMate();
                sceneRichEventListener.onGetRecordStatus();
                sceneRichEventListener.onGetCommonJson();
            }
            String secInfo = WsgSecInfo.appVersionName(SafetyGuardCore.getInstance().getContext());
            String extraParams = mParameterCallback.getExtraParams();

            // The header model carries the token supplied by the parameter callback, not the
            // timestamp signature used by the older method.
            CommonParameterModel headerParam = new CommonParameterModel.Builder(mParameterCallback.getToken()).build();
            // The form is built from positional builder arguments and then optional setters. The
            // transmission key and extra params are passed through as given, even when null.
            DashboardFormModel formParam = new DashboardFormModel.Builder(
                    mParameterCallback.getLanguage(),          //languageCode
                    2, secInfo,
                    mParameterCallback.getCityId(),           //cityId
                    mParameterCallback.getBusinessId(),           //business_id
                    mParameterCallback.getOrderStatus().value(),                 //orderStatus
                    orderId,                      //orderId
                    analyseFlag,
                    "v4",
                    SgUtil.getUA())
                    .setTransmissionKey(transmissionKey)
                    .setExtra_params(extraParams)
                    .setAppId(SafetyGuardCore.getInstance().getAppId())
                    .build();

            // The response arrives as a raw String rather than a typed model, so it can be read
            // both by Gson and by org.json below.
            mServerApi.getDashboardConfigV4Layout("safety_board",
                    headerParam,
                    formParam,
                    new RpcService.Callback<String>() {
                        @Override
                        public void onFailure(IOException e) {
                            SgLog.e(TAG, "getDashboardConfig, onFailure", e);
                            if (mView != null) {
                                mView.updateView(null, false);
                            }
                            if (dialogRetCb != null) {
                                dialogRetCb.onResult(null);
                            }
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(String data) {
                            // If Gson throws or returns null, response stays null and the
                            // enrichment step is skipped.
                            DashboardResponseV4 response = null;
                            try {
                                response = new Gson().fromJson(data, DashboardResponseV4.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (response != null) {
                                try {
                                    // The second parse copies each child's raw "data" object into
                                    // originData on the matching Gson model. Matching is by index:
                                    // order_components[1].children[0].data goes to
                                    // orderComponents.get(1).children.get(0). If the sizes differ,
                                    // or "data" or the typed lists are missing, an exception stops
                                    // the copy. It is caught below, and the remaining originData
                                    // fields stay unset while the parsed response is still
                                    // delivered.
                                    JSONObject jsonObject = new JSONObject(data);
                                    JSONArray array = jsonObject.optJSONObject("data").optJSONArray("order_components");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject orderComponent = array.optJSONObject(i);
                                            if (orderComponent != null) {
                                                JSONArray children = orderComponent.optJSONArray("children");
                                                if (children != null) {
                                                    if (children.length() == 0) {
                                                        continue;
                                                    }
                                                    for (int j = 0; j < children.length(); j++) {
                                                        response.data.orderComponents.get(i).children.get(j).originData = children.optJSONObject(j).optJSONObject("data");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The same errno rule as the older method applies here: the view
                            // always gets the response, and the result callback gets it only when
                            // errno is 0.
                            if (response != null) {
                                if (mView != null) {
                                    mView.updateView(response, false);
                                }
                                if (dialogRetCb != null && response.errno == 0) {
                                    dialogRetCb.onResult(response);
                                }
                            } else {
                                // When parsing failed, response is null here. The view is updated
                                // with null, but unlike onFailure the result callback is never
                                // called.
                                if (mView != null) {
                                    mView.updateView(response, false);
                                }
                            }
                        }
                    }
            );
        } else {
            SgLog.e(TAG, "getDashboardConfig .......return");
        }
    }

    /**
     * Nothing here is null-checked. mParameterCallback must already have been set by a dashboard
     * call, and dialogRetCb must be non-null, or a NullPointerException is thrown.
     */
    public void getReportInfo(final BaseDialogInterface.OnResultCallback dialogRetCb) {
        long timestamp = System.currentTimeMillis();
        // As in the older dashboard call, the signature is derived from the same timestamp that is
        // sent with it.
        String token = SgUtil.getSign(timestamp);
        mServerApi.getPassengerReportInfo(mParameterCallback.getLanguage(),
                mParameterCallback.getOrderId(),
                timestamp,
                token,
                new RpcService.Callback<ReportInfoResponse>() {
                    @Override
                    public void onFailure(IOException e) {
                        // A network failure reaches the caller as a null result, the same signal
                        // the dashboard calls use.
                        dialogRetCb.onResult(null);
                    }

                    @Override
                    public void onSuccess(ReportInfoResponse data) {
                        // The response is forwarded as received; errno is not checked and null is
                        // not filtered out, unlike the dashboard calls.
                        dialogRetCb.onResult(data);
                    }
                });
    }
}
