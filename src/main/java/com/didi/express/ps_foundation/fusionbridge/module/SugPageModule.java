/*
 * Bridges web pages to the native address picker and to the user's saved home and company
 * addresses. startSugPage and openHomeAndCompanyPage build picker parameters, launch the picker
 * from the top back-stack fragment or from the hosting activity, and keep the JS callback in a
 * field. onActivityResult answers and clears that field once the host passes the page result back.
 * The three home/company methods read, fetch or write saved addresses and answer with an errno
 * object: 0 on success, -1 on a failed call, -2 on a missing activity or input. Every launch and
 * address call depends on init having stored the activity.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.fusionbridge.entity.AddressInfo;
import com.didi.express.ps_foundation.fusionbridge.entity.AddressLoginManager;
import com.didi.express.ps_foundation.fusionbridge.entity.CityInfo;
import com.didi.express.ps_foundation.fusionbridge.entity.LoginDelegate;
import com.didi.express.ps_foundation.fusionbridge.entity.LogionCallback;
import com.didi.express.ps_foundation.fusionbridge.entity.SugPageEntity;
import com.didi.express.ps_foundation.fusionbridge.entity.UserInfoCallback;
import com.didi.express.ps_foundation.location.PSLocationService;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.other.MultiLocaleStore;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.google.gson.Gson;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.homecompany.AddressApiImpl;
import com.sdk.poibase.homecompany.AddressModel;
import com.sdk.poibase.homecompany.IAddressApi;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SugPageModule extends BaseHybridModule {
    /**
     * Request code for startSugPage launches; onActivityResult answers callbackFunction only for
     * results that carry this code.
     */
    public static int REQUEST_CODE_START_SUGPAGE = 106;
    /**
     * Equals the literal 102 that openHomeAndCompanyPage launches with, so those results are
     * routed to mCallbackFunction.
     */
    public static int REQUEST_CODE_V6_SUG = 102;
    private static String TAG = "SugPageModule";
    /**
     * Set in init from the web view's activity and null until then. The address methods report a
     * null activity as errno -2, and the launch methods then open nothing.
     */
    private FragmentActivity activity;
    /**
     * Pending callback of the latest startSugPage call. A newer call replaces it, so only the most
     * recent caller receives the picked address.
     */
    private CallbackFunction callbackFunction;
    /**
     * Pending callback of openHomeAndCompanyPage, answered by the REQUEST_CODE_V6_SUG branch of
     * onActivityResult.
     */
    private CallbackFunction mCallbackFunction;
    private Logger logger = LoggerFactory.getLogger("SugPageModule");

    public SugPageModule(IWebView webView) {
        super(webView);
    }

    public SugPageModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    @JsInterface("startSugPage")
    public void startSugPage(JSONObject params, CallbackFunction callbackFunction) {
        // Maps the JS params onto SugPageEntity through a JSON round trip with Gson's field
        // mapping. If parsing yields null, no callback is stored and nothing launches.
        SugPageEntity sugPageEntity = new Gson().fromJson(params.toString(), SugPageEntity.class);
        if (sugPageEntity == null) {
            return;
        }
        // Stored before launching so that onActivityResult can answer it; startSugPage itself
        // never calls it.
        this.callbackFunction = callbackFunction;
        startAddressPage(sugPageEntity);
    }

    /**
     * Only position and city are copied, so the other fields of the resulting POI stay at their
     * defaults.
     */
    private RpcPoiBaseInfo convertAddress(AddressInfo addressInfo) {
        RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
        rpcPoiBaseInfo.lat = addressInfo.lat;
        rpcPoiBaseInfo.lng = addressInfo.lng;
        rpcPoiBaseInfo.city_id = addressInfo.cityId;
        rpcPoiBaseInfo.city_name = addressInfo.cityName;
        return rpcPoiBaseInfo;
    }

    /**
     * Returns an empty list, never null, when the input is null or empty, so setCities always
     * receives a list.
     */
    private ArrayList<RpcCity> convertCityList(ArrayList<CityInfo> cityInfoList) {
        ArrayList<RpcCity> cities = new ArrayList<>();
        if (cityInfoList != null && !cityInfoList.isEmpty()) {
            Iterator<CityInfo> it = cityInfoList.iterator();
            while (it.hasNext()) {
                CityInfo next = it.next();
                RpcCity rpcCity = new RpcCity();
                rpcCity.cityId = next.cityId;
                rpcCity.name = next.name;
                rpcCity.cityNamePinyin = next.cityNamePinyin;
                rpcCity.group = next.group;
                rpcCity.tags = next.tags;
                rpcCity.lat = next.lat;
                rpcCity.lng = next.lng;
                cities.add(rpcCity);
            }
        }
        return cities;
    }

    /**
     * Builds the picker request from the entity and launches it under REQUEST_CODE_START_SUGPAGE.
     * The picked address arrives later through onActivityResult, and nothing is sent to JS here.
     */
    public void startAddressPage(SugPageEntity sugPageEntity) {
        AddressParam addressParam = new AddressParam();
        addressParam.getUserInfoCallback = new LoginDelegate();
        addressParam.managerCallback = new LogionCallback();
        addressParam.addressType = sugPageEntity.addressType;
        // The entity says whether to show common addresses, while the picker parameter says
        // whether to hide them, hence the negation.
        addressParam.hideHomeCompany = !sugPageEntity.showCommonAddress;
        addressParam.showSelectCity = sugPageEntity.showSelectCity;
        addressParam.departure_time = sugPageEntity.departureTime;

        addressParam.order_type = sugPageEntity.orderType;
        // Null or empty values fall back to defaults: the map type becomes "soso" and the
        // coordinate type becomes "wgs84".
        addressParam.mapType = TextUtils.isEmpty(sugPageEntity.mapType) ? "soso" : sugPageEntity.mapType;
        addressParam.coordinate_type = TextUtils.isEmpty(sugPageEntity.coordinatetTpe) ? "wgs84" : sugPageEntity.coordinatetTpe;
        addressParam.requester_type = "1";
        addressParam.accKey = sugPageEntity.accKey;
        addressParam.productid = sugPageEntity.productId;
        // The device position is always sent as the current address, even when a departure address
        // is supplied for the target.
        addressParam.currentAddress = getCurAddress();
        addressParam.isGlobalRequest = sugPageEntity.isGlobalRequest;
        // The target is the supplied departure address, or the device position when none is given.
        // Its city id then becomes the request city, so a departure in city 4 makes city_id 4 no
        // matter where the device is.
        if (sugPageEntity.departureAddress != null) {
            addressParam.targetAddress = convertAddress(sugPageEntity.departureAddress);
        } else {
            addressParam.targetAddress = getCurAddress();
        }
        if (addressParam.targetAddress != null) {
            addressParam.city_id = addressParam.targetAddress.city_id;
        }
        addressParam.setCities(convertCityList(sugPageEntity.cityInfoList));
        try {
            if (this.activity != null) {
                if (!this.activity.isFinishing()) {
                    // Prefer launching from the top back-stack fragment so the result comes back to it
                    if (this.activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        // Takes the name of the topmost back-stack entry and looks it up as a
                        // fragment tag. This finds a fragment only when entries are named after
                        // their fragment's tag; otherwise the launch falls back to the activity
                        // below.
                        String name = this.activity.getSupportFragmentManager().getBackStackEntryAt(this.activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                        Fragment findFragmentByTag = this.activity.getSupportFragmentManager().findFragmentByTag(name);
                        if (findFragmentByTag != null) {
                            // The return skips the activity-level launch below, so the picker
                            // opens only once.
                            DidiAddressApiFactory.create(PulsarContext.getContext()).selectAddressFragment(findFragmentByTag, addressParam, REQUEST_CODE_START_SUGPAGE);
                            return;
                        }
                    }
                    FragmentActivity fragmentActivity = this.activity;
                    DidiAddressApiFactory.create(PulsarContext.getContext()).selectAddress(fragmentActivity, addressParam, REQUEST_CODE_START_SUGPAGE);
                }
            }
        } catch (Exception e) {
            // Failures are only logged. The stored callback stays pending and is answered only by
            // a later result with this request code.
            PSLog.logTaggedMessage(TAG, e.getMessage());
        }
    }

    /**
     * Without a last known fix, latitude and longitude are 0.0, while city id and name still come
     * from the location service. The method always returns a new object, never null.
     */
    static RpcPoiBaseInfo getCurAddress() {
        double latitude;
        double longitude;
        DIDILocation lastLocation = PSLocationService.getInstance().getLastLocation();
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
            latitude = lastLocation.getLatitude();
        } else {
            latitude = 0.0d;
            longitude = 0.0d;
        }
        RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
        rpcPoiBaseInfo.lat = latitude;
        rpcPoiBaseInfo.lng = longitude;
        rpcPoiBaseInfo.city_id = PSLocationService.getInstance().getCityId();
        rpcPoiBaseInfo.city_name = PSLocationService.getInstance().getCityName();
        return rpcPoiBaseInfo;
    }

    @JsInterface("getHomeAndCompanyInfo")
    public void getHomeAndCompanyInfo(JSONObject params, final CallbackFunction callbackFunction) {
        final JSONObject result = new JSONObject();
        Activity activity2 = this.activity;
        if (activity2 != null) {
            try {
                // Reads the saved model for the current user synchronously. Any exception here,
                // including one from serialising the model, becomes errno -1 with its message.
                AddressModel addressModel = AddressApiImpl.getInstance(activity2.getApplicationContext()).getAddressModel(LoginProxy.getInstance().getUid3());
                Gson gson = new Gson();
                result.put("errno", 0);
                // Gson leaves null fields out by default, so a missing home or company is written
                // back as an empty string to keep both keys present for JS.
                JSONObject data = new JSONObject(gson.toJson(addressModel));
                if (addressModel.home == null) {
                    data.put("home", "");
                }
                if (addressModel.company == null) {
                    data.put("company", "");
                }
                result.put("data", data);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    result.put("errno", -1);
                    result.put("errmsg", e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            try {
                result.put("errno", -2);
                result.put("errmsg", "context is null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every branch above reaches this single synchronous answer, carrying errno 0, -1 or -2.
        callbackFunction.onCallBack(result);
    }

    @JsInterface("requestHomeAndCompanyInfo")
    public void requestHomeAndCompanyInfo(JSONObject params, final CallbackFunction callbackFunction) {
        final JSONObject result = new JSONObject();
        try {
            if (this.activity != null) {
                // Fetches recommendations asynchronously, and the shared result object is filled
                // and sent from the listener. On success it carries errno 0 with the response as
                // data; on failure it carries errno -1 with the exception message.
                IPoiBaseApi create = PoiBaseApiFactory.create(this.activity);
                PoiSelectParam poiSelectParam = new PoiSelectParam();
                poiSelectParam.userId = LoginProxy.getInstance().getUid3();
                poiSelectParam.token = LoginProxy.getInstance().getToken4();
                poiSelectParam.requesterType = "1";
                // Fixed request values are shared with setHomeAndCompanyInfo and
                // openHomeAndCompanyPage: product 256, map type dmap and requester type 1.
                poiSelectParam.productid = 256;
                poiSelectParam.mapType = "dmap";
                poiSelectParam.lang = MultiLocaleStore.getInstance().getDefaultLocale();
                poiSelectParam.currentAddress = getCurAddress();
                poiSelectParam.callerId = "map_default";
                poiSelectParam.accKey = "YOUR_ACC_KEY";
                create.fetchRecSugForPoi(poiSelectParam, new IHttpListener<RpcRecSug>() {
                    @Override
                    public void onSuccess(RpcRecSug rpcRecSug) {
                        Gson gson = new Gson();
                        try {
                            result.put("errno", 0);
                            result.put("data", new JSONObject(gson.toJson(rpcRecSug)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackFunction.onCallBack(result);
                    }

                    @Override
                    public void onFail(IOException iOException) {
                        try {
                            result.put("errno", -1);
                            result.put("errmsg", iOException.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackFunction.onCallBack(result);
                    }
                });
                // Returning here means the -2 answer below is sent only when there is no activity.
                return;
            }
            result.put("errno", -2);
            result.put("errmsg", "context is null");
            callbackFunction.onCallBack(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JsInterface("setHomeAndCompanyInfo")
    public void setHomeAndCompanyInfo(JSONObject params, CallbackFunction callbackFunction) {
        final JSONObject result = new JSONObject();
        try {
            if (this.activity != null) {
                IAddressApi addressApi = AddressApiImpl.getInstance(this.activity.getApplicationContext());
                PoiSelectParam poiSelectParam = new PoiSelectParam();
                poiSelectParam.userId = LoginProxy.getInstance().getUid3();
                poiSelectParam.token = LoginProxy.getInstance().getToken4();
                poiSelectParam.requesterType = "1";
                poiSelectParam.productid = 256;
                poiSelectParam.mapType = "dmap";
                poiSelectParam.lang = MultiLocaleStore.getInstance().getDefaultLocale();
                poiSelectParam.currentAddress = getCurAddress();
                poiSelectParam.callerId = "map_default";
                poiSelectParam.accKey = "YOUR_ACC_KEY";
                poiSelectParam.getUserInfoCallback = new UserInfoCallback();
                Gson gson = new Gson();
                JSONObject homeJson = params.optJSONObject("home");
                RpcPoi companyPoi = null;
                // Home and company are each optional. A missing or non-object key leaves that POI
                // null, and the pair of nulls selects the branch below.
                RpcPoi homePoi = homeJson != null ? gson.fromJson(homeJson.toString(), RpcPoi.class) : null;
                JSONObject companyJson = params.optJSONObject("company");
                if (companyJson != null) {
                    companyPoi = gson.fromJson(companyJson.toString(), RpcPoi.class);
                }
                // errno starts at -1 and becomes 0 only when the update call returns true. For
                // example, params holding only a company object run updateCompany with addressType
                // 4, and a true return sends errno 0. When both objects are present,
                // updateHomeAndCompany runs without addressType being set.
                int errno = -1;
                if (homePoi != null && companyPoi != null) {
                    if (addressApi.updateHomeAndCompany(poiSelectParam, homePoi, companyPoi)) {
                        errno = 0;
                    }
                    result.put("errno", errno);
                } else if (homePoi == null && companyPoi != null) {
                    poiSelectParam.addressType = 4;
                    if (addressApi.updateCompany(poiSelectParam, companyPoi)) {
                        errno = 0;
                    }
                    result.put("errno", errno);
                } else if (homePoi != null) {
                    poiSelectParam.addressType = 3;
                    if (addressApi.updateHome(poiSelectParam, homePoi)) {
                        errno = 0;
                    }
                    result.put("errno", errno);
                } else {
                    // When neither key is present, no update call is made and JS receives errno
                    // -2.
                    result.put("errno", -2);
                    result.put("errmsg", "home and company is null");
                }
            } else {
                result.put("errno", -2);
                result.put("errmsg", "context is null");
            }
            // Sent once for whichever branch ran. An exception before this point is only printed
            // and leaves the callback unanswered.
            callbackFunction.onCallBack(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JsInterface("openHomeAndCompanyPage")
    public void openHomeAndCompanyPage(JSONObject params, final CallbackFunction callbackFunction) {
        int optInt;
        // Stored before target validation; onActivityResult answers it for results with request
        // code 102.
        this.mCallbackFunction = callbackFunction;
        // optInt returns 0 for a missing or non-numeric target, which leads to the invalid-target
        // answer.
        optInt = params.optInt("target");
        Gson gson = new Gson();
        // An optional default_poi becomes the picker's preset start point further down.
        JSONObject optJSONObject = params.optJSONObject("default_poi");
        RpcPoi rpcPoi = null;
        if (optJSONObject != null) {
            rpcPoi = gson.fromJson(optJSONObject.toString(), RpcPoi.class);
        }
        PoiSelectParam poiSelectParam = new PoiSelectParam();
        poiSelectParam.userId = LoginProxy.getInstance().getUid3();
        poiSelectParam.token = LoginProxy.getInstance().getToken4();
        poiSelectParam.requesterType = "1";
        poiSelectParam.productid = 256;
        poiSelectParam.mapType = "dmap";
        poiSelectParam.lang = MultiLocaleStore.getInstance().getDefaultLocale();
        poiSelectParam.currentAddress = getCurAddress();
        poiSelectParam.callerId = "map_default";
        poiSelectParam.isShowCommonAddress = true;
        poiSelectParam.isShowLocation = false;
        poiSelectParam.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
        poiSelectParam.getUserInfoCallback = new UserInfoCallback();
        poiSelectParam.managerCallback = new AddressLoginManager();
        poiSelectParam.accKey = "YOUR_ACC_KEY";
        // target 1 edits home, target 2 edits company
        if (optInt == 1) {
            // Address types 3 and 4 are the same home and company codes that setHomeAndCompanyInfo
            // uses.
            poiSelectParam.addressType = 3;
        } else if (optInt == 2) {
            poiSelectParam.addressType = 4;
        } else {
            try {
                JSONObject error = new JSONObject();
                error.put("errno", -2);
                error.put("errmsg", "target is invalid");
                // Invalid targets are answered directly with errno -2, and the picker is not
                // opened.
                callbackFunction.onCallBack(error);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (rpcPoi != null) {
            PoiSelectPointPair poiSelectPointPair = new PoiSelectPointPair();
            poiSelectPointPair.rpcPoi = rpcPoi;
            poiSelectParam.startPoiAddressPair = poiSelectPointPair;
        }
        try {
            if (this.activity != null) {
                if (!this.activity.isFinishing()) {
                    if (this.activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        String name = this.activity.getSupportFragmentManager().getBackStackEntryAt(this.activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                        Fragment findFragmentByTag = this.activity.getSupportFragmentManager().findFragmentByTag(name);
                        if (findFragmentByTag != null) {
                            // Launches with request code 102, using the same fragment-first lookup
                            // as startAddressPage. The trailing true is passed to both the
                            // fragment variant and the activity variant.
                            DidiAddressApiFactory.create(PulsarContext.getContext()).selectPoiSelectFragmentChecked(findFragmentByTag, poiSelectParam, 102, true);
                            return;
                        }
                    }
                    FragmentActivity fragmentActivity = this.activity;
                    DidiAddressApiFactory.create(PulsarContext.getContext()).selectPoiSelectActivity(fragmentActivity, poiSelectParam, 102, true);
                }
            }
        } catch (Exception e) {
            // Launch failures are only printed, and mCallbackFunction stays pending.
            e.printStackTrace();
        }
    }

    /**
     * Routes page results by request code. The sug page callback
     * is answered and cleared on every result. A non-OK result, or one without an address
     * base_info, is sent as "" together with the result code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (REQUEST_CODE_START_SUGPAGE == requestCode && this.callbackFunction != null) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing intent is treated like a missing address, so JS receives the result
                // code with an empty string.
                AddressResult addressResult = intent != null ? (AddressResult) intent.getSerializableExtra("ExtraAddressResult") : null;
                if (addressResult == null || addressResult.address == null || addressResult.address.base_info == null) {
                    this.callbackFunction.onCallBack(resultCode, "");
                    this.callbackFunction = null;
                    return;
                }
                // Only the address base_info is serialised, and it is sent as a string together
                // with RESULT_OK.
                this.callbackFunction.onCallBack(resultCode, new Gson().toJson(addressResult.address.base_info));
                this.callbackFunction = null;
                return;
            }
            this.callbackFunction.onCallBack(resultCode, "");
            this.callbackFunction = null;
        } else if (REQUEST_CODE_V6_SUG == requestCode && resultCode == Activity.RESULT_OK && intent != null && this.mCallbackFunction != null) {
            JSONObject result = new JSONObject();
            AddressResult addressResult = (AddressResult) intent.getSerializableExtra("ExtraAddressResult");
            if (addressResult != null && addressResult.address != null && addressResult.address.base_info != null) {
                Gson gson = new Gson();
                try {
                    result.put("errno", 0);
                    // If building the JSON from base_info fails, control falls through to the
                    // errno -1 answer below.
                    result.put("data", new JSONObject(gson.toJson(addressResult.address.base_info)));
                    this.mCallbackFunction.onCallBack(result);
                    this.mCallbackFunction = null;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                result.put("errno", -1);
                result.put("errmsg", "Address Result is empty");
                this.mCallbackFunction.onCallBack(result);
                this.mCallbackFunction = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        // The cast requires the host activity to be a FragmentActivity, because both launch paths
        // use its support fragment manager.
        this.activity = (FragmentActivity) iWebView.getActivity();
    }
}
