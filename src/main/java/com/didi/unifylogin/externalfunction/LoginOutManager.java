/*
 * Logs the current user out. If a session is active, it sends an asynchronous sign-off request
 * carrying the stored token. Without waiting for the reply, it then sends a tracking event, cleans
 * local login state, notifies both kinds of logout listener and logs the reason with a stack
 * trace. Finally it refetches the available login types and saves them in LoginStore. Failures of
 * either request are only logged.
 */
package com.didi.unifylogin.externalfunction;

import android.content.Context;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class LoginOutManager {

    private static final String TAG = "LoginOutManager";

    /**
     * 设置可用登录方式
     */
    private void getLoginType(final Context context) {

        final LoginTypeParam loginTypeParam = new LoginTypeParam(context);

        LoginModel.getNet(context).getLoginType(loginTypeParam, new RpcService.Callback<LoginTypeResponse>() {
            @Override
            public void onSuccess(LoginTypeResponse loginTypeResponse) {
                // A null response is dropped silently, without logging.
                if (loginTypeResponse == null) {
                    return;
                }

                // A nonzero errno is only logged and leaves the stored login types and request
                // time unchanged; only errno 0 updates both.
                if (loginTypeResponse.errno != 0) {
                    LoginLog.write(TAG, "loginOut - getLoginType response " + loginTypeResponse.errno);
                } else {
                    LoginLog.write(TAG, "loginOut - getLoginType success " + loginTypeResponse.errno);
                    LoginStore.getInstance().setAvailableLoginType(loginTypeResponse.getLoginTypeList());
                    LoginStore.getInstance().setLoginTypeRequestTime(loginTypeResponse.getTime());
                }
            }

            @Override
            public void onFailure(IOException e) {
                LoginLog.write(TAG, "loginOut - getLoginType failure " + e.getMessage());
            }
        });


    }

    /**
     * 登出接口
     * 默认原因 kickOffbyOther
     */
    public void loginOut(Context context) {
        // Delegates with a default reason, so intact listeners receive "kickOffbyOther".
        loginOut(context, "kickOffbyOther");
    }


    /**
     * 推出登录， 传入自定义日志信息
     */
    public void loginOut(final Context context, final String reason) {

        // Returns before any request or listener call when no one is logged in, so a second call
        // does nothing.
        if (!OneLoginFacade.getStore().isLoginNow()) {
            LoginLog.write("loginOut but cur is not login");
            return;
        }

        // The ticket is read from the store here, before loginOutClean runs further down.
        final SignOffParam signOffParam = new SignOffParam(context, LoginScene.SCENE_LOGINOUT.getSceneNum()).setTicket(LoginStore.getInstance().getToken()).setSignOutReason(reason);
        LoginModel.getNet(context).signOff(signOffParam, new RpcService.Callback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                if (response == null) {
                    return;
                }
                LoginLog.write("loginOut respone " + response.errno);
            }

            @Override
            public void onFailure(IOException exception) {
                LoginLog.write("loginOut failure: " + exception.getMessage());
            }
        });

        // 埋点
        LoginOmegaUtil loginOmegaUtil = new LoginOmegaUtil("pub_pas_login_log_out_sw");
        loginOmegaUtil.send();

        // Local state is cleaned right after the request is issued, not in its callback, so the
        // local logout goes ahead even when the network call fails.
        LoginStore.getInstance().loginOutClean();

        // Plain listeners are notified first, then intact listeners, which also receive the reason
        // string.
        for (LoginListeners.LoginOutListener listener : ListenerManager.getLoginOutListeners()) {
            listener.onSuccess();
        }

        for (LoginListeners.IntactLoginOutListener listener : ListenerManager.getIntactLoginOutListeners()) {
            listener.onSuccess(reason);
        }

        LoginLog.writeWithStackTrace(TAG, "loginOut , reason is : " + reason);

        // Runs last, after the store is cleaned and all listeners are notified.
        getLoginType(context);
    }



}
