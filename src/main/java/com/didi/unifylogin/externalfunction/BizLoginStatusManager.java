/*
 * Asks the server for the signed-in account's status across businesses and puts the answer into
 * LoginStore. Nothing is sent without a current token, because the request carries that token as
 * its ticket. Only a non-null response with errno 0 replaces the stored data. A network failure is
 * only logged, and the stored data stays as it was.
 */
package com.didi.unifylogin.externalfunction;

import android.content.Context;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didichuxing.foundation.rpc.RpcService;
import java.io.IOException;

/** Fetches the signed-in account's status in each business and keeps it in the store. */
public class BizLoginStatusManager {
    public static void requestBizStatus(Context context) {
        if (!LoginStore.getInstance().isLoginNow()) {
            return;
        }
        // The ticket is the current token, which the check above has shown to be non-empty.
        SimpleParam param = new SimpleParam(context, LoginScene.SCENE_UNDEFINED.getSceneNum())
                .setTicket(LoginStore.getInstance().getToken());
        LoginModel.getNet(context).getAllBizStatus(param, new RpcService.Callback<AllBizStatusResponse>() {
            @Override
            public void onSuccess(AllBizStatusResponse response) {
                if (response != null && response.errno == 0) {
                    LoginStore.getInstance().setAndSaveBizStatus(response.statusData);
                }
            }

            @Override
            public void onFailure(IOException e) {
                LoginLog.write("requestBizStatus failure: " + e.getMessage());
            }
        });
    }
}
