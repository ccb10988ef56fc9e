/*
 * Completes the merge for the AddressParam flow. The merged list replaces rec_poi_list, the
 * caller's listener gets the result, and for errno 0 checkBatchUpdateRecInfo runs instead of the
 * Sync variant, with the parent's address parameters and the stored history-support flag.
 */
package com.sdk.poibase;

import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.util.ArrayList;

class PoiBaseApiImpl$5$1 implements PoiBaseLibDataManger.OnComposeRecPoiListener {

    public final RpcRecSug recSug;
    public final PoiBaseApiImpl$5 parent;

    public PoiBaseApiImpl$5$1(PoiBaseApiImpl$5 poiBaseApiImpl$5, RpcRecSug rpcRecSug) {
        this.parent = poiBaseApiImpl$5;
        this.recSug = rpcRecSug;
    }

    @Override
    public void onComposeResult(ArrayList<RpcPoi> data) {
        this.recSug.rec_poi_list = data;
        if (this.parent.callback != null) {
            this.parent.callback.onSuccess(this.recSug);
        }
        if (this.recSug != null && this.recSug.errno == 0) {
            PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfo(this.parent.addressParam, PoiBaseLibCommonUtil.checkSupportHistory(this.parent.impl.context));
        }
    }
}
