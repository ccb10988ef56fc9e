package com.didi.express.ps_foundation.fusionbridge.module;

import androidx.annotation.NonNull;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.express.ps_foundation.fusionbridge.entity.AddressLoginManager;
import com.didi.express.ps_foundation.fusionbridge.entity.UserInfoCallback;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.webview.other.MultiLocaleStore;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * The address pages' parameters that DacheAssistModule asks for before it opens the sug page or
 * the departure confirm page: put as "data", made from what the app has now (the signed-in user,
 * and the current position and city, which is also the start while there is a fix).
 */
@Router(path = "/router/getPoiParam")
public class PoiParamHandler implements IRouterHandler {

    @Override
    public void handle(@NonNull Request request, @NonNull Result result) {
        PoiSelectParam param = new PoiSelectParam();
        param.userId = LoginProxy.getInstance().getUid3();
        param.token = LoginProxy.getInstance().getToken4();
        param.requesterType = "1";
        param.productid = 256;
        param.mapType = "dmap";
        param.lang = MultiLocaleStore.getInstance().getDefaultLocale();
        param.callerId = "map_default";
        param.accKey = "YOUR_ACC_KEY";
        param.getUserInfoCallback = new UserInfoCallback();
        param.managerCallback = new AddressLoginManager();
        RpcPoiBaseInfo here = SugPageModule.getCurAddress();
        param.currentAddress = here;
        param.city_id = here.city_id;
        if (here.lat != 0 || here.lng != 0) {
            RpcPoi start = new RpcPoi();
            start.base_info = here;
            param.startPoiAddressPair = new PoiSelectPointPair(start);
        }
        result.putExtra("data", param);
    }
}
