/*
 * Handles the response of a recommendation request made with PoiSelectParam. A non-null result
 * first has its points localized and is tracked as a success with its errno; it then stores
 * whether history sending is supported and may update home and company data. A null result,
 * supported history or disabled local history sends the result straight to the listener. Otherwise
 * the list is merged with local data around a chosen point and delivered later through
 * PoiBaseApiImpl$19$1. Failures go to the listener's onFail and are tracked with errno -1.
 */
package com.sdk.poibase;

import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;

class PoiBaseApiImpl$19 implements RpcService.Callback<RpcRecSug> {

    public final PoiBaseApiImpl impl;
    public final PoiSelectParam selectParam;
    public final PoiSelectPointPair pointPair;
    public final IHttpListener callback;

    public PoiBaseApiImpl$19(PoiBaseApiImpl poiBaseApiImpl, PoiSelectParam poiSelectParam, PoiSelectPointPair poiSelectPointPair, IHttpListener iHttpListener) {
        this.impl = poiBaseApiImpl;
        this.selectParam = poiSelectParam;
        this.pointPair = poiSelectPointPair;
        this.callback = iHttpListener;
    }

    @Override
    public void onSuccess(RpcRecSug result) {
        if (result != null) {
            BizUtil.applyLangToPois(result.lang, result.rec_poi_list, result.result);
            PoiBaseLibTrack.trackHttpFailDefault("recommend", true, result.errno, null);
            PoiBaseLibCommonUtil.saveSupportSendHistory(this.impl.context, result.isSupportHistory == 1);
            AddressRepository.getInstance(this.impl.context).checkUpdateHomeCompanyData(result, ParamUtil.buildBatchUpdateParamFromPoiSelect(this.selectParam));
        }
        // This is the direct path, with no local merge; the batch update runs only for a non-null
        // result with errno 0.
        if (result == null || PoiBaseLibCommonUtil.checkSupportHistory(this.impl.context) || this.selectParam.isDisableLocalHistory) {
            if (this.callback != null) {
                this.callback.onSuccess(result);
            }
            if (result != null && result.errno == 0) {
                PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfoSync(this.selectParam, PoiBaseLibCommonUtil.checkSupportHistory(this.impl.context));
                return;
            }
            return;
        }
        // The coordinates stay 0.0 when neither the picked point nor the current address is
        // available.
        double lat = 0.0d;
        double lng = 0.0d;
        // Prefers the picked point's base_info and falls back to the current address only if
        // pointPair, its rpcPoi or its base_info is null.
        if (!(this.pointPair == null || this.pointPair.rpcPoi == null || this.pointPair.rpcPoi.base_info == null)) {
            lat = this.pointPair.rpcPoi.base_info.lat;
            lng = this.pointPair.rpcPoi.base_info.lng;
        } else if (this.selectParam.currentAddress != null) {
            lat = this.selectParam.currentAddress.lat;
            lng = this.selectParam.currentAddress.lng;
        }
        // Passes -1 as the second argument and hands the result to the listener object, which
        // fills rec_poi_list and notifies the caller.
        PoiBaseLibDataManger.getInstance().composeRecListWithLocal(result, -1, this.selectParam.addressType, this.selectParam.getUserId(), lat, lng, new PoiBaseApiImpl$19$1(this, result));
    }

    @Override
    public void onFailure(IOException exception) {
        if (this.callback != null) {
            this.callback.onFail(exception);
        }
        PoiBaseLibTrack.trackHttpFailDefault("recommend", false, -1, exception);
    }
}
