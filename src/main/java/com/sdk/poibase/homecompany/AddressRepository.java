/*
 * Keeps a user's home and company addresses in a local store keyed by user id, and reconciles them
 * with a server through a batch-update API. Each local write is stamped with an update time in
 * seconds, and that stamp decides whether local or server data wins when a recommendation or scene
 * response comes back. Edit methods save locally first and report success to the listener at once;
 * they contact the server only when the shared static switch is on. The switch is a single static
 * field, so both singletons read and change the same value, and server responses overwrite it.
 */
package com.sdk.poibase.homecompany;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.R;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.data.storage.favorites.IFavoriteDBProxy;
import com.sdk.poibase.favorites.FavoritePoiUtil;
import com.sdk.poibase.favorites.FavoriteRepository;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Two separate singletons exist, one per API factory; apart from the static switch they share no
 * state.
 */
public class AddressRepository {
    public static final String TAG = "HomeCompanyRepository";
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before its
     * fields are set.
     */
    public static volatile AddressRepository instance;
    public Context context;
    public IAddressCommonApi api;

    public static volatile AddressRepository otherInstance;

    /**
     * Shared by both singletons and written by server callbacks on whatever thread delivers them.
     * It starts off, so edits stay local until a response turns it on.
     */
    public static int homeCompanySwitch = SWITCH_OFF;

    /**
     * Holds the application context rather than the caller's. The api stays null until setApi
     * runs, so direct construction must be followed by setApi before any request method is used.
     */
    public AddressRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Same double-checked pattern as getInstance, but it wires the API from createDolphin. The two
     * singletons store through the same AddressStore calls.
     */
    public static AddressRepository getRemoteInstance(Context context) {
        if (otherInstance == null) {
            synchronized (AddressRepository.class) {
                if (otherInstance == null) {
                    // The instance is fully configured before it is published to the volatile
                    // field, so other threads never see it without an api.
                    AddressRepository repository = new AddressRepository(context);
                    repository.setApi(PoiBaseApiFactory.createDolphin(context));
                    otherInstance = repository;
                }
            }
        }
        return otherInstance;
    }

    public static AddressRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressRepository.class) {
                if (instance == null) {
                    AddressRepository repository = new AddressRepository(context);
                    repository.setApi(PoiBaseApiFactory.create(context));
                    instance = repository;
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the poi or its base_info is null; getCommonAddresses relies on that to
     * skip a missing home or company.
     */
    public static RpcCommonPoi toCommonPoi(RpcPoi rpcPoi) {
        if (rpcPoi == null || rpcPoi.base_info == null) {
            return null;
        }
        RpcCommonPoi rpcCommonPoi = new RpcCommonPoi();
        rpcCommonPoi.displayName = rpcPoi.base_info.displayname;
        rpcCommonPoi.address = rpcPoi.base_info.address;
        rpcCommonPoi.addressDetail = rpcPoi.base_info.addressAll;
        rpcCommonPoi.latitude = rpcPoi.base_info.lat;
        rpcCommonPoi.longitude = rpcPoi.base_info.lng;
        rpcCommonPoi.cityId = rpcPoi.base_info.city_id;
        rpcCommonPoi.cityName = rpcPoi.base_info.city_name;
        rpcCommonPoi.poi_id = rpcPoi.base_info.poi_id;
        rpcCommonPoi.countryID = rpcPoi.base_info.countryId;
        rpcCommonPoi.countryCode = rpcPoi.base_info.countryCode;
        // searchId comes from the poi itself, not from base_info.
        rpcCommonPoi.searchId = rpcPoi.searchId;
        rpcCommonPoi.srcTag = rpcPoi.base_info.srctag;
        rpcCommonPoi.specialPoiTag = rpcPoi.base_info.specialPoiTag;
        return rpcCommonPoi;
    }

    public void saveHome(String uid, RpcPoi homePoi) {
        AddressStore.saveHomePoi(context, uid, homePoi);
    }

    public void saveCompany(String uid, RpcPoi companyPoi) {
        AddressStore.saveCompanyPoi(context, uid, companyPoi);
    }

    /**
     * Unlike saveByAddressType, this falls back to the param's userId when the callback gives an
     * empty uid. Either poi may be null, and each one is still passed to the store.
     */
    public final void saveHomeAndCompany(PoiSelectParam batchUpdateParam, RpcPoi home, RpcPoi company) {
        if (context == null || batchUpdateParam == null) {
            return;
        }
        AddressGetUserInfoCallback addressGetUserInfoCallback = batchUpdateParam.getUserInfoCallback;
        if (addressGetUserInfoCallback == null) {
            return;
        }
        String uid = addressGetUserInfoCallback.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = batchUpdateParam.userId;
        }
        // Milliseconds become whole seconds cast to int, e.g. 12,345,678 ms becomes 12,345. Home,
        // company and the stored update time share this one stamp.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (home != null) {
            home.curTimeMills = currentTime;
        }
        if (company != null) {
            company.curTimeMills = currentTime;
        }
        // The update time is written last, after both pois.
        saveHome(uid, home);
        saveCompany(uid, company);
        saveUpdateTime(uid, currentTime);
    }

    /**
     * Type 3 writes the home slot and type 4 the company slot. Any other type writes nothing, not
     * even the update time. The uid comes from the callback only, with no fallback.
     */
    public final void saveByAddressType(PoiSelectParam batchUpdateParam, RpcPoi rpcPoi) {
        if (context == null || batchUpdateParam == null) {
            return;
        }
        AddressGetUserInfoCallback addressGetUserInfoCallback = batchUpdateParam.getUserInfoCallback;
        if (addressGetUserInfoCallback == null) {
            return;
        }
        String uid = addressGetUserInfoCallback.getUid();
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (rpcPoi != null) {
            rpcPoi.curTimeMills = currentTime;
        }
        if (batchUpdateParam.addressType == 3) {
            saveUpdateTime(uid, currentTime);
            saveHome(uid, rpcPoi);
        } else if (batchUpdateParam.addressType == 4) {
            saveUpdateTime(uid, currentTime);
            saveCompany(uid, rpcPoi);
        }
    }

    public void saveUpdateTime(String uid, int updateTime) {
        AddressStore.saveUpdateTime(context, uid, updateTime);
    }

    public String getPoiKey(RpcPoi rpcPoi) {
        return AddressStore.getPoiKey(context, rpcPoi);
    }

    public final void setApi(IAddressCommonApi api) {
        this.api = api;
    }

    /**
     * Deletion is a save with a null poi into the slot chosen by addressType. Because the listener
     * hears success before any network call, a server failure never reaches it.
     */
    public boolean batchDelete(PoiSelectParam batchUpdateParam, OnBatchAddressListener onBatchAddressListener) {
        if (batchUpdateParam == null) {
            return false;
        }
        L.log(TAG, "batchUpdateHcInfoDelete param: " + batchUpdateParam);

        // 1.save
        saveByAddressType(batchUpdateParam, null);
        // 2.response
        if (onBatchAddressListener != null) {
            onBatchAddressListener.onSuccess(new BatchAddressResult());
        }
        // 3.request
        if (homeCompanySwitch == SWITCH_ON) {// open pushInfo
            // fillBatchParam reloads the addresses from the store, so the request carries the
            // state just written by saveByAddressType.
            BatchUpdateParam param = fillBatchParam(ParamUtil.buildBatchUpdateParamFromPoiSelect(batchUpdateParam));
            // With a null callback the server reply is ignored, and the switch is left unchanged.
            doBatchUpdateRequest(param, null);
        }
        return true;
    }

    /**
     * Asks the server to turn syncing on or off. The static switch is set only inside the
     * callback, so it keeps its old value until a reply or failure arrives.
     */
    public void batchSync(PoiSelectParam batchUpdateParam, final boolean onOff, final OnBatchAddressListener onBatchAddressListener) {
        if (batchUpdateParam == null) {
            return;
        }
        L.log(TAG, "batchUpdateHcInfoSync param: " + batchUpdateParam + " switchOn: " + onOff);
        BatchUpdateParam param = ParamUtil.buildBatchUpdateParamFromPoiSelect(batchUpdateParam);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (onOff) {
            // fillBatchParam fills in the stored addresses and the old switch value. The lines
            // after it replace the switch with ON and the stored update time with the current
            // time.
            param = fillBatchParam(param);
            param.requestScene = "home_company";
            param.switchStatus = SWITCH_ON;
            param.updateTime = currentTime;
            // Favorites are read synchronously from the database proxy. They are attached only
            // when the proxy exists, but the favorite sync time is always added when favorites are
            // supported.
            if (batchUpdateParam.isSupportFavorite) {
                IFavoriteDBProxy db = PoiBaseLibDataManger.getInstance().getFavoriteDBProxy();
                if (db != null) {
                    param.commonAddressInfo = FavoritePoiUtil.toRpcPois(db.getAllPoiEntitySync(param.userId));
                }
                param.updateTimeFavorite = FavoriteRepository.getInstance().getSyncTime(param.userId);
            }
        } else {
            // When turning off, no addresses are sent, only the scene, OFF status and current
            // time.
            param.homeInfo = null;
            param.companyInfo = null;
            param.requestScene = "home_company";
            param.switchStatus = SWITCH_OFF;
            param.updateTime = currentTime;
        }
        // Applies in both the on and the off branch.
        if (batchUpdateParam.isSupportFavorite) {
            param.commonPoiType = "1";
            param.hacUpdateType = "2";
        }
        doBatchUpdateRequest(param, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (result == null) {
                    return;
                }
                L.log(TAG, "batchUpdateHcInfoSync onSuccess result: " + result);
                // A zero errno applies the requested state. Any other errno sets the opposite:
                // e.g. onOff true with errno 5 leaves the switch OFF. A null result returns early,
                // changes nothing and does not call the listener.
                if (result.errno == 0) { // success
                    if (onOff) {
                        homeCompanySwitch = SWITCH_ON;
                    } else {
                        homeCompanySwitch = SWITCH_OFF;
                    }
                } else {
                    if (onOff) {
                        homeCompanySwitch = SWITCH_OFF;
                    } else {
                        homeCompanySwitch = SWITCH_ON;
                    }
                }
                if (onBatchAddressListener != null) {
                    onBatchAddressListener.onSuccess(new BatchAddressResult(result.errno, result.errmsg));
                }
            }

            @Override
            public void onFail(IOException e) {
                L.log(TAG, "batchUpdateHcInfoSync onFail exception: " + (e != null ? e.getMessage() : ""));
                // Transport failure also sets the opposite of the requested state, matching the
                // non-zero errno case.
                if (onOff) {
                    homeCompanySwitch = SWITCH_OFF;
                } else { // switch off
                    homeCompanySwitch = SWITCH_ON;
                }
                if (onBatchAddressListener != null) {
                    onBatchAddressListener.onFailure(e);
                }
            }
        });
    }

    /**
     * Rejects a null poi, unlike batchDelete. Local save, immediate listener success and the
     * conditional push run in the same order as the other edit methods.
     */
    public boolean batchUpdate(PoiSelectParam batchUpdateParam, RpcPoi rpcPoi, OnBatchAddressListener onBatchAddressListener) {
        if (batchUpdateParam == null || rpcPoi == null) {
            return false;
        }
        L.log(TAG, "batchUpdateHcInfoUpdate param: " + batchUpdateParam + " address: " + rpcPoi);

        // 1.save
        saveByAddressType(batchUpdateParam, rpcPoi);
        // 2.response
        if (onBatchAddressListener != null) {
            onBatchAddressListener.onSuccess(new BatchAddressResult());
        }
        // 3.request
        if (homeCompanySwitch == SWITCH_ON) {// open pushInfo
            BatchUpdateParam param = fillBatchParam(ParamUtil.buildBatchUpdateParamFromPoiSelect(batchUpdateParam));
            L.log(TAG, "batchUpdateHcInfoUpdate open doBatchUpdateRequest...");
            doBatchUpdateRequest(param, null);
        }
        return true;
    }

    /**
     * Both pois may be null. saveHomeAndCompany stamps them and writes both slots and the time.
     */
    public boolean batchUpdateHomeAndCompany(PoiSelectParam batchUpdateParam, RpcPoi home, RpcPoi company, OnBatchAddressListener onBatchAddressListener) {
        if (batchUpdateParam == null) {
            return false;
        }
        L.log(TAG, "batchUpdateHcInfoUpdate param: " + batchUpdateParam + " home: " + home + " company: " + company);

        // 1.save
        saveHomeAndCompany(batchUpdateParam, home, company);
        // 2.response
        if (onBatchAddressListener != null) {
            onBatchAddressListener.onSuccess(new BatchAddressResult());
        }
        // 3.request
        if (homeCompanySwitch == SWITCH_ON) {// open pushInfo
            BatchUpdateParam param = fillBatchParam(ParamUtil.buildBatchUpdateParamFromPoiSelect(batchUpdateParam));
            doBatchUpdateRequest(param, null);
        }
        return true;
    }

    /**
     * Precondition: setApi has been called; both factory getters do this before returning.
     */
    public final void doBatchUpdateRequest(BatchUpdateParam batchUpdateParam, IHttpListener<HttpResultBase> callback) {
        api.requestBatchUpdate(batchUpdateParam, callback);
    }

    @NonNull
    public AddressModel getAddressModel(String uid) {
        if (context == null) {
            return new AddressModel();
        }
        RpcPoi home = getHomePoi(uid);
        RpcPoi company = getCompanyPoi(uid);
        return new AddressModel(home, company, homeCompanySwitch == SWITCH_ON);
    }

    public void fetchHomeAndCompany(final PoiSelectParam param) {
        if (param == null) {
            return;
        }
        // The request goes out only when isFirstLoad returns false for this user id; a true result
        // returns here without any network call.
        if (isFirstLoad(param.userId)) {
            L.log(TAG, "getHomeAndCompanyRequest not firstLoad...");
            return;
        }
        // is firstLoad
        param.requestScene = "first_upload_safe_check";
        param.mapType = "dmap";
        param.coordinateType = "gcj02";
        param.requesterType = "1";
        param.callerId = "map_default";
        param.addressType = 1;
        // Uses a fresh API from PoiBaseApiFactory.create rather than this instance's api field, so
        // this call ignores which singleton it is made on.
        PoiBaseApiFactory.create(context).fetchRecSugForPoi(param, new IHttpListener<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug result) {
                L.log(TAG, "getHomeAndCompany onSuccess result: " + result);
                // Ignores error replies, and also successful replies when the user id is empty,
                // since nothing could be keyed to it.
                if (result == null || result.errno != 0 || TextUtils.isEmpty(param.userId)) {
                    return;
                }
                homeCompanySwitch = result.homeCompanySwitch;
                // Stores true for this user whatever switch value the server returned.
                AddressRepository.this.setSwitchStatus(param.userId, true);

                // 1.home
                if (result.home_poi != null && result.home_poi.base_info != null
                        && !TextUtils.isEmpty(result.home_poi.base_info.poi_id)) {
                    result.home_poi.lang = result.lang;
                    AddressRepository.this.saveHome(param.userId, result.home_poi);
                }
                // 2.company
                if (result.company_poi != null && result.company_poi.base_info != null
                        && !TextUtils.isEmpty(result.company_poi.base_info.poi_id)) {
                    result.company_poi.lang = result.lang;
                    AddressRepository.this.saveCompany(param.userId, result.company_poi);
                }
                AddressRepository.this.saveUpdateTime(param.userId, (int) result.updateTime);
            }

            @Override
            public void onFail(IOException e) {
                L.log(TAG, "getHomeAndCompany onFail e: " + e.getMessage());
            }
        });
    }

    public boolean isFirstLoad(String uid) {
        return AddressStore.isFirstLoad(context, uid);
    }

    public RpcPoi getCompanyPoi(String uid) {
        return AddressStore.getCompanyPoi(context, uid);
    }

    public RpcPoi getHomePoi(String uid) {
        return AddressStore.getHomePoi(context, uid);
    }

    public int getUpdateTime(String uid) {
        return AddressStore.getUpdateTime(context, uid);
    }

    /**
     * With no context the result has a null commonAddresses list. Otherwise the list holds zero to
     * two entries, home first, tagged with the same type codes 3 and 4 that saveByAddressType
     * uses.
     */
    public RpcCommon getCommonAddresses(String uid) {
        RpcCommon rpcCommon = new RpcCommon();
        if (context == null) {
            return rpcCommon;
        }
        rpcCommon.commonAddresses = new ArrayList<>();

        // 1.home
        RpcCommonPoi homePoi = toCommonPoi(getHomePoi(uid));
        if (homePoi != null) {
            homePoi.name = context.getString(R.string.poi_one_address_home);
            homePoi.type = 3;
            rpcCommon.commonAddresses.add(homePoi);
        }
        // 2.company
        RpcCommonPoi companyPoi = toCommonPoi(getCompanyPoi(uid));
        if (companyPoi != null) {
            companyPoi.name = context.getString(R.string.poi_one_address_company);
            companyPoi.type = 4;
            rpcCommon.commonAddresses.add(companyPoi);
        }

        rpcCommon.homeCompanySwitch = homeCompanySwitch;
        return rpcCommon;
    }

    public RpcPoi getCachedPoi(String poiKey) {
        return AddressStore.getCachedPoi(context, poiKey);
    }

    /**
     * Reconciles a recommendation response with local data. It skips error replies and requests
     * whose addressType is 3 or 4. It also adopts the server's switch value first, which then
     * picks the branch.
     */
    public void checkUpdateHomeCompanyData(RpcRecSug rpcSug, BatchUpdateParam cloudPushParam) {
        if (context == null || rpcSug == null || cloudPushParam == null) {
            return;
        }
        if (rpcSug.errno != 0) {
            return;
        }
        if (cloudPushParam.addressType == 3
                || cloudPushParam.addressType == 4) {
            return;
        }

        L.log(TAG, "CheckUpdateHomeCompanyData rpcRecSug: " + rpcSug + " batchUpdateParam: " + cloudPushParam);
        homeCompanySwitch = rpcSug.homeCompanySwitch;
        if (homeCompanySwitch == SWITCH_ON) {
            // 1.checkLocalTime
            int localUpdateTime = getUpdateTime(cloudPushParam.userId);
            int remoteUpdateTime = (int) rpcSug.updateTime;
            L.log(TAG, "checkSaveHomeCompanyData localTime: " + localUpdateTime + " remoteTime: " + remoteUpdateTime);
            // Local wins only when strictly newer. For example, local 120 against remote 100
            // pushes local data up, while 100 against 100 saves the server copy locally.
            if (localUpdateTime > remoteUpdateTime) {
                // 2.1 local:local newest, save to server
                fillFromLocal(rpcSug, cloudPushParam.userId);
                L.log(TAG, "checkSaveHomeCompanyData open local homePoi: " + rpcSug.home_poi + " companyPoi: " + rpcSug.company_poi);
                doBatchUpdateRequest(fillBatchParam(cloudPushParam), null);
            } else {
                // 2.2 server:server newest, save local
                RpcPoi homePoi = rpcSug.home_poi;
                RpcPoi companyPoi = rpcSug.company_poi;
                // The response language is copied onto each poi before storing. A null poi is
                // still passed on to the store.
                if (homePoi != null) {
                    homePoi.lang = rpcSug.lang;
                }
                if (companyPoi != null) {
                    companyPoi.lang = rpcSug.lang;
                }
                saveRemoteAddresses(cloudPushParam.userId, (int) rpcSug.updateTime, homePoi, companyPoi);
                L.log(TAG, "checkSaveHomeCompanyData open remote homePoi: " + homePoi + " companyPoi: " + companyPoi);
            }
        } else { // switchOff, save local
            // With the switch off, nothing is sent or saved; the response is just overwritten with
            // local data.
            fillFromLocal(rpcSug, cloudPushParam.userId);
            L.log(TAG, "checkSaveHomeCompanyData close local homePoi: " + rpcSug.home_poi + " companyPoi: " + rpcSug.company_poi);
        }
    }

    /**
     * Same reconciliation as checkUpdateHomeCompanyData, but for a scene response. Its update time
     * is already an int, and no language is copied onto the pois before saving.
     */
    public void insertHomeAndCompanyData(SceneDataInfo sceneDataInfo, BatchUpdateParam cloudPushParam) {
        if (context == null || sceneDataInfo == null || cloudPushParam == null) {
            return;
        }
        if (sceneDataInfo.errno != 0) {
            return;
        }
        if (cloudPushParam.addressType == 3
                || cloudPushParam.addressType == 4) {
            return;
        }

        L.log(TAG, "insertHomeAndCompanyData sceneDataInfo: " + sceneDataInfo + " batchUpdateParam: " + cloudPushParam);
        homeCompanySwitch = sceneDataInfo.homeCompanySwitch;
        if (homeCompanySwitch == SWITCH_ON) {
            // 1.checkLocalTime
            int localUpdateTime = getUpdateTime(cloudPushParam.userId);
            int remoteUpdateTime = sceneDataInfo.updateTime;
            L.log(TAG, "insertHomeAndCompanyData localTime: " + localUpdateTime + " remoteTime: " + remoteUpdateTime);
            // Equal times favour the server copy here too.
            if (localUpdateTime > remoteUpdateTime) {
                // 2.1 local:local newest, save to server
                fillSceneFromLocal(sceneDataInfo, cloudPushParam.userId);
                L.log(TAG, "insertHomeAndCompanyData open local homePoi: " + sceneDataInfo.getHomePoi() + " companyPoi: " + sceneDataInfo.getCompanyPoi());
                doBatchUpdateRequest(fillBatchParam(cloudPushParam), null);
            } else {
                // 2.2 server:server newest, save local
                RpcPoi home = sceneDataInfo.getHomePoi();
                RpcPoi company = sceneDataInfo.getCompanyPoi();
                saveRemoteAddresses(cloudPushParam.userId, sceneDataInfo.updateTime, home, company);
                L.log(TAG, "insertHomeAndCompanyData open remote homePoi: " + sceneDataInfo.getHomePoi() + " companyPoi: " + sceneDataInfo.getCompanyPoi());
            }
        } else { // switchOff, fillFromLocal insertHomeAndCompanyData
            fillSceneFromLocal(sceneDataInfo, cloudPushParam.userId);
            L.log(TAG, "insertHomeAndCompanyData close local homePoi: " + sceneDataInfo.getHomePoi() + " companyPoi: " + sceneDataInfo.getCompanyPoi());
        }
    }

    /**
     * Returns the same param, changed in place. If context or param is null, it returns param
     * untouched. The switch status it copies is the static value at call time.
     */
    public final BatchUpdateParam fillBatchParam(BatchUpdateParam param) {
        if (context == null || param == null) {
            return param;
        }
        param.homeInfo = getHomePoi(param.userId);
        param.companyInfo = getCompanyPoi(param.userId);
        // Sends the stored local stamp, which the server can compare against its own.
        param.updateTime = getUpdateTime(param.userId);
        param.requestScene = "home_company";
        param.switchStatus = homeCompanySwitch;
        return param;
    }

    /**
     * Sets isLocal on each non-null poi so consumers can tell local copies from server data.
     * rpcSug must not be null.
     */
    public final void fillFromLocal(RpcRecSug rpcSug, String uid) {
        rpcSug.updateTime = getUpdateTime(uid);
        rpcSug.home_poi = getHomePoi(uid);
        rpcSug.company_poi = getCompanyPoi(uid);
        if (rpcSug.home_poi != null) {
            rpcSug.home_poi.isLocal = true;
        }
        if (rpcSug.company_poi != null) {
            rpcSug.company_poi.isLocal = true;
        }
    }

    /**
     * Does not mark the pois as local, unlike fillFromLocal.
     */
    public final void fillSceneFromLocal(SceneDataInfo sceneDataInfo, String uid) {
        sceneDataInfo.updateTime = getUpdateTime(uid);
        sceneDataInfo.setHomePoi(getHomePoi(uid));
        sceneDataInfo.setCompanyPoi(getCompanyPoi(uid));
    }

    /**
     * Removes the main entries before the cached keys. addressKeyList must not be null: a null
     * list throws during the loop after the main entries are already gone.
     */
    public void clearAddresses(String uid, List<String> addressKeyList) {
        // 1.remove main
        AddressStore.removeHomePoi(context, uid);
        AddressStore.removeUpdateTime(context, uid);
        AddressStore.removeCompanyPoi(context, uid);
        AddressStore.clearCommonAddresses(context, uid);

        // 2.remove cache
        for (String s : addressKeyList) {
            AddressStore.clearAddress(context, s);
        }
    }

    public boolean clearAddress(String key) {
        return AddressStore.clearAddress(context, key);
    }

    /**
     * Writes the time before the pois, the reverse of saveHomeAndCompany. Null pois are passed
     * straight to the store.
     */
    public final void saveRemoteAddresses(String userId, int updateTime, RpcPoi home, RpcPoi company) {
        saveUpdateTime(userId, updateTime);
        saveHome(userId, home);
        saveCompany(userId, company);
    }

    /**
     * Persists a per-user flag in the store. It does not change the static homeCompanySwitch.
     */
    public void setSwitchStatus(String uid, boolean switchStatus) {
        AddressStore.saveSwitchStatus(context, uid, switchStatus);
    }

}
