/*
 * Handles the reply to a recommendation RPC and passes it on to an optional listener. A non-null
 * result first has its language applied to its POI lists, is tracked, stores the history-support
 * flag and is checked for home and company updates; a null result stores the flag as false. A null
 * result, or a result for which history support is then reported, goes straight to the listener.
 * Any other result is merged with local records near the chosen coordinates, and the result and
 * this callback go to PoiBaseApiImpl$5$1. A failure is passed to the listener and then tracked.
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

class PoiBaseApiImpl$5 implements RpcService.Callback<RpcRecSug> {

    public final PoiBaseApiImpl impl;
    public final AddressParam addressParam;
    public final IHttpListener callback;

    public PoiBaseApiImpl$5(PoiBaseApiImpl poiBaseApiImpl, AddressParam addressParam, IHttpListener iHttpListener) {
        this.impl = poiBaseApiImpl;
        this.addressParam = addressParam;
        this.callback = iHttpListener;
    }

    @Override
    public void onSuccess(RpcRecSug result) {
        if (result != null) {
            BizUtil.applyLangToPois(result.lang, result.rec_poi_list, result.result);
            PoiBaseLibTrack.trackHttpFailDefault("recommend", true, result.errno, null);
            PoiBaseLibCommonUtil.saveSupportSendHistory(this.impl.context, result.isSupportHistory == 1);
            AddressRepository.getInstance(this.impl.context).checkUpdateHomeCompanyData(result, ParamUtil.buildBatchUpdateParamFromAddress(this.addressParam));
        } else {
            PoiBaseLibCommonUtil.saveSupportSendHistory(this.impl.context, false);
        }
        // The flag is read again here after the save above, so the save has to come first; a null
        // result also takes this path and the listener receives null.
        if (result == null || PoiBaseLibCommonUtil.checkSupportHistory(this.impl.context)) {
            if (this.callback != null) {
                this.callback.onSuccess(result);
            }
            // The batch update of recommendation info runs only for errno 0, after the listener
            // has been called.
            if (result != null && result.errno == 0) {
                PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfo(this.addressParam, PoiBaseLibCommonUtil.checkSupportHistory(this.impl.context));
                return;
            }
            return;
        }
        // The target address is preferred over the current one; with neither set, both coordinates
        // stay 0.0.
        double lat = 0.0d;
        double lng = 0.0d;
        if (this.addressParam.targetAddress != null) {
            lat = this.addressParam.targetAddress.lat;
            lng = this.addressParam.targetAddress.lng;
        } else if (this.addressParam.currentAddress != null) {
            lat = this.addressParam.currentAddress.lat;
            lng = this.addressParam.currentAddress.lng;
        }
        PoiBaseLibDataManger.getInstance().composeRecListWithLocal(result, -1, this.addressParam.addressType, this.addressParam.getUid(), lat, lng, new PoiBaseApiImpl$5$1(this, result));
    }

    /**
     * The listener is called before the failure is tracked, and the failure is recorded with errno
     * -1.
     */
    @Override
    public void onFailure(IOException exception) {
        if (this.callback != null) {
            this.callback.onFail(exception);
        }
        PoiBaseLibTrack.trackHttpFailDefault("recommend", false, -1, exception);
    }
}
