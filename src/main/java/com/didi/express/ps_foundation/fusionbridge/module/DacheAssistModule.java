/*
 * Links the web page to native address selection and order submission. startSugPage fetches a
 * PoiSelectParam from the "/router/getPoiParam" route and opens the address picker with code 107.
 * onActivityResult then answers the stored callback with the chosen place. submitOrder builds
 * start and end places from JSON and either starts the order at once or first opens departure
 * confirmation with code 108. The result of that confirmation, handled in onActivityResult, starts
 * the order with the confirmed start place plus the end, type and time kept in fields. Neither
 * picker flow finishes unless the host forwards activity results to onActivityResult.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DacheAssistModule extends BaseHybridModule {
    public static final int REQUEST_CODE_DACHE_CALL_SUG = 107;
    public static final int REQUEST_CODE_DEPARTURE_CONFIRM = 108;
    /**
     * Cast from the web view's activity in init, which throws ClassCastException when that
     * activity is not a FragmentActivity.
     */
    private FragmentActivity activity;
    /**
     * Callback for the address-picker flow only. It is cleared once answered.
     */
    private CallbackFunction callbackFunction;
    /**
     * The end place, type and time are kept from the last submitOrder call so the
     * departure-confirmation result can start the order with them.
     */
    private RpcPoi endPoi;
    private int type;
    private long time;

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        if (iWebView != null) {
            activity = (FragmentActivity) iWebView.getActivity();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result is answered even on cancel. With no place, putting a null "poi"
        // removes the key, so the page receives "{}".
        if (REQUEST_CODE_DACHE_CALL_SUG == requestCode) {
            JSONObject res = new JSONObject();
            AddressResult addressResult = null;
            RpcPoiBaseInfo rpcPoiBaseInfo = null;
            // A result other than RESULT_OK, or one missing address or base_info, leaves
            // rpcPoiBaseInfo null.
            if (resultCode == Activity.RESULT_OK && data != null &&
                    (addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult")) != null && addressResult.address != null &&
                    addressResult.address.base_info != null) {
                rpcPoiBaseInfo = addressResult.address.base_info;
            }
            JSONObject resData = new JSONObject();
            try {
                if (rpcPoiBaseInfo != null) {
                    res.put("poi_id", rpcPoiBaseInfo.poi_id);
                    res.put("address", rpcPoiBaseInfo.address);
                    res.put("city_id", rpcPoiBaseInfo.city_id);
                    res.put("city", rpcPoiBaseInfo.city_name);
                    res.put("displayname", rpcPoiBaseInfo.displayname);
                    res.put("lat", rpcPoiBaseInfo.lat);
                    res.put("lng", rpcPoiBaseInfo.lng);
                }
                // The place is sent as a JSON string inside the answer, for example
                // {"poi":"{\"poi_id\":...}"}, not as a nested object.
                resData.put("poi", rpcPoiBaseInfo != null ? res.toString() : null);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callbackFunction != null) {
                callbackFunction.onCallBack(resData.toString());
                callbackFunction = null;
            }
        }

        // A cancelled or empty departure confirmation starts no order.
        if (REQUEST_CODE_DEPARTURE_CONFIRM == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (addressResult != null && addressResult.address != null && addressResult.address.base_info != null) {
                // The confirmed address replaces the start place that submitOrder built.
                startOrder(addressResult.address, endPoi, type, time);
            }
        }
    }


    /**
     * Routes to "/router/submitOrder". On an "is_ok" result the activity is finished; otherwise
     * finishAndSwitch runs.
     */
    private void startOrder(RpcPoi topPoi, RpcPoi bottomPoi, int type, long time) {
        Request request = DRouter.buildRequest("/router/submitOrder")
                .putExtra("start", topPoi)
                .putExtra("end", bottomPoi)
                .putExtra("type", type);

        // Time is forwarded only for type 1. Any other type sends 0, so type 0 with time 5000
        // becomes time 0.
        if (type == 1) {
            request = request.putExtra("time", time);
        } else {
            request = request.putExtra("time", 0l);
        }
        request.start(activity, result -> {

            if (result.getBoolean("is_ok")) {
                if (activity != null) {
                    activity.finish();
                }
            } else {
                finishAndSwitch();
            }
        });
    }

    private void finishAndSwitch() {
    }

    /**
     * The callback is stored before the activity check. The page's "place_type" sets the address
     * type, or 0 when absent.
     */
    public void startSugPage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        this.callbackFunction = callbackFunction;
        if (activity == null) {
            return;
        }
        DRouter.buildRequest("/router/getPoiParam").start(activity, (result) -> {
            try {
                PoiSelectParam param = (PoiSelectParam) result.getField("data");
                if (param != null) {
                    param.addressType = jsonObject.optInt("place_type");
                    DidiAddressApiFactory.create(PulsarContext.getContext()).selectPoiSelect(activity, param, REQUEST_CODE_DACHE_CALL_SUG);
                } else {
                    finishAndSwitch();
                }
            } catch (AddressException e) {
                e.printStackTrace();
                // An AddressException from opening the picker is answered with "{}" so the page is
                // not left waiting.
                if (this.callbackFunction != null) {
                    this.callbackFunction.onCallBack(new JSONObject().toString());
                    this.callbackFunction = null;
                }
            }
        });
    }


    /**
     * A missing "startPoi" or "endPoi" leaves a blank base info. In that case optString gives "",
     * optInt gives 0 and optDouble gives NaN for lat and lng.
     */
    public void submitOrder(JSONObject obj, CallbackFunction callbackFunction) {
        int isNeedOrder = obj.optInt("needConfirm");
        String pageType = obj.optString("page_type");
        JSONObject startPoiJson = obj.optJSONObject("startPoi");
        JSONObject endPoiJson = obj.optJSONObject("endPoi");
        // Stored in fields because the confirmation result handled in onActivityResult reads them
        // later.
        type = obj.optInt("type");
        time = obj.optLong("time");

        RpcPoiBaseInfo startBaseInfo = null;
        RpcPoiBaseInfo endBaseInfo = null;
        RpcPoi startPoi = new RpcPoi();
        startBaseInfo = new RpcPoiBaseInfo();
        startPoi.base_info = startBaseInfo;

        endPoi = new RpcPoi();
        endBaseInfo = new RpcPoiBaseInfo();
        endPoi.base_info = endBaseInfo;

        if (startPoiJson != null) {
            startBaseInfo.poi_id = startPoiJson.optString("poi_id");
            startBaseInfo.displayname = startPoiJson.optString("displayname");
            startBaseInfo.address = startPoiJson.optString("address");
            startBaseInfo.lat = startPoiJson.optDouble("lat");
            startBaseInfo.lng = startPoiJson.optDouble("lng");
            startBaseInfo.city_id = startPoiJson.optInt("city_id");
            startBaseInfo.city_name = startPoiJson.optString("city");
        }
        if (endPoiJson != null) {
            endBaseInfo.poi_id = endPoiJson.optString("poi_id");
            endBaseInfo.displayname = endPoiJson.optString("displayname");
            endBaseInfo.address = endPoiJson.optString("address");
            endBaseInfo.lat = endPoiJson.optDouble("lat");
            endBaseInfo.lng = endPoiJson.optDouble("lng");
            endBaseInfo.city_id = endPoiJson.optInt("city_id");
            endBaseInfo.city_name = endPoiJson.optString("city");
        }

        // Confirmation is used only for needConfirm equal to 1 with an activity. Otherwise the
        // order starts straight from the parsed places.
        if (isNeedOrder == 1 && activity != null) {
            DRouter.buildRequest("/router/getPoiParam").start(activity, (result) -> {
                try {
                    PoiSelectParam param = (PoiSelectParam) result.getField("data");
                    if (param != null) {
                        DidiAddressApiFactory.create(PulsarContext.getContext()).selectDepartureConfirm(activity, param, REQUEST_CODE_DEPARTURE_CONFIRM);
                    } else {
                        finishAndSwitch();
                    }
                } catch (AddressException e) {
                    e.printStackTrace();
                }
            });
        } else {
            startOrder(startPoi, endPoi, type, time);
        }
        // "success" is sent as soon as the flow starts, before the order result or the
        // confirmation returns.
        if (callbackFunction != null) {
            callbackFunction.onCallBack("success");
        }

    }

    public DacheAssistModule(IWebView iWebView) {
        super(iWebView);
    }

    public DacheAssistModule(HybridableContainer container) {
        super(container);
    }
}
