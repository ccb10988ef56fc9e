/*
 * Every interface method is a one-line delegation to post, naming the server call and the class
 * Gson parses the answer into. post builds the form request and queues it on the shared
 * OkHttpClient. When OkHttp answers on its own thread, the body is read and parsed there, and
 * success or failure is handed to the main thread through mainHandler. The base urls live in
 * static fields that setBaseUrl can change at any time; baseUrl() reads them on every request, so
 * a change applies from the next call. One instance, made on the first getNet, serves every
 * caller.
 */
package com.didi.unifylogin.base.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.base.net.pojo.request.*;
import com.didi.unifylogin.base.net.pojo.response.*;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.utils.LoginLog;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the passport server: each call posts its param as JSON in the form field "q" to
 * {base url}/passport/login/v5/{call} and hands the parsed answer back on the main thread.
 * The base url is a setting (setBaseUrl, or the system property "passport.base.url").
 */
public class LoginModel implements ILoginNet {
    private static final String PATH = "/passport/login/v5/";
    private static String releaseUrl = System.getProperty("passport.base.url", "http://127.0.0.1:8711");
    /**
     * Starts equal to the release url, so until setBaseUrl is called for DEBUG both environments
     * reach the same server.
     */
    private static String debugUrl = releaseUrl;
    private static LoginModel instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazy singleton; it is synchronized so two first callers cannot each build an instance with
     * its own OkHttpClient. The context is not kept.
     */
    public static synchronized ILoginNet getNet(Context context) {
        if (instance == null) {
            instance = new LoginModel();
        }
        return instance;
    }

    /**
     * Any environment other than DEBUG, null included, sets the release url.
     */
    public static void setBaseUrl(LoginEnvironment env, String url) {
        if (env == LoginEnvironment.DEBUG) {
            debugUrl = url;
        } else {
            releaseUrl = url;
        }
    }

    private static String baseUrl() {
        // With no net mode listener registered, the release url is used.
        LoginEnvironment env = ListenerManager.getNetModeListener() == null ? LoginEnvironment.RELEASE
                : ListenerManager.getNetModeListener().getNetMode();
        return env == LoginEnvironment.DEBUG ? debugUrl : releaseUrl;
    }

    private <T> void post(String call, Object param, final Class<T> type, final RpcService.Callback<T> callback) {
        String q = gson.toJson(param);
        // Only the call name is logged, not the param.
        LoginLog.write("LoginModel", call);
        Request request = new Request.Builder().url(baseUrl() + PATH + call)
                .post(new FormBody.Builder().add("q", q).build()).build();
        // enqueue returns at once. Both callbacks below run on an OkHttp worker thread, which is
        // why every result is posted to mainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                // A null callback is allowed: the request is still sent and its answer is dropped.
                mainHandler.post(() -> { if (callback != null) callback.onFailure(e); });
            }

            @Override
            public void onResponse(Call c, Response response) {
                final T result;
                try {
                    // A non-2xx status such as 500 becomes IOException("http 500") and takes the
                    // failure path, so onSuccess is reached only with a parsed 2xx body.
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    result = gson.fromJson(response.body().string(), type);
                } catch (final Exception e) {
                    // Parse errors and other runtime exceptions are wrapped, so onFailure always
                    // receives an IOException.
                    final IOException io = e instanceof IOException ? (IOException) e : new IOException(e);
                    mainHandler.post(() -> { if (callback != null) callback.onFailure(io); });
                    return;
                } finally {
                    // The finally closes the response on every path, including after the early
                    // return above. The body has already been read into a string, so result does
                    // not need the response open.
                    response.close();
                }
                mainHandler.post(() -> { if (callback != null) callback.onSuccess(result); });
            }
        });
    }

    /**
     * The server call for getCode is named gateKeeper; every other method posts under its own
     * method name.
     */
    @Override public void getCode(GetCodeParam p, RpcService.Callback<GetCodeResponse> cb) { post("gateKeeper", p, GetCodeResponse.class, cb); }
    @Override public void signInByCode(SignInByCodeParam p, RpcService.Callback<SignInByCodeResponse> cb) { post("signInByCode", p, SignInByCodeResponse.class, cb); }
    @Override public void signInByPassword(SignInByPasswordParam p, RpcService.Callback<SignInByCodeResponse> cb) { post("signInByPassword", p, SignInByCodeResponse.class, cb); }
    @Override public void signInByFace(SignInByFaceParam p, RpcService.Callback<SignInByCodeResponse> cb) { post("signInByFace", p, SignInByCodeResponse.class, cb); }
    @Override public void signOff(SignOffParam p, RpcService.Callback<BaseResponse> cb) { post("signOff", p, BaseResponse.class, cb); }
    @Override public void setPassword(SetPasswordParam p, RpcService.Callback<BaseResponse> cb) { post("setPassword", p, BaseResponse.class, cb); }
    @Override public void newUserAppeal(NewUserAppealParam p, RpcService.Callback<BaseLoginSuccessResponse> cb) { post("newUserAppeal", p, BaseLoginSuccessResponse.class, cb); }
    @Override public void getLoginType(LoginTypeParam p, RpcService.Callback<LoginTypeResponse> cb) { post("getLoginType", p, LoginTypeResponse.class, cb); }
    @Override public void getCaptcha(GetCaptchaParam p, RpcService.Callback<GetCaptchaResponse> cb) { post("getCaptcha", p, GetCaptchaResponse.class, cb); }
    @Override public void confirmQRCodeLogin(ConfirmQRParam p, RpcService.Callback<BaseResponse> cb) { post("confirmQRCodeLogin", p, BaseResponse.class, cb); }
    @Override public void activeBizAccount(ActiveBizAccountParam p, RpcService.Callback<ActiveBizAccountResponse> cb) { post("activeBizAccount", p, ActiveBizAccountResponse.class, cb); }
    @Override public void verifyPersonInfo(VerifyPersonInfoParam p, RpcService.Callback<BaseResponse> cb) { post("verifyPersonInfo", p, BaseResponse.class, cb); }
    @Override public void setCell(SimpleParam p, RpcService.Callback<BaseResponse> cb) { post("setCell", p, BaseResponse.class, cb); }
    @Override public void verifyOrder(VerifyOrderParam p, RpcService.Callback<BaseLoginSuccessResponse> cb) { post("verifyOrder", p, BaseLoginSuccessResponse.class, cb); }
    @Override public void getAllBizStatus(SimpleParam p, RpcService.Callback<AllBizStatusResponse> cb) { post("getAllBizStatus", p, AllBizStatusResponse.class, cb); }
    @Override public void getVerifyTypes(GetVerifyTypesParam p, RpcService.Callback<GetVerifyTypesResponse> cb) { post("getVerifyTypes", p, GetVerifyTypesResponse.class, cb); }
    @Override public void verifyCode(VerifyCodeParam p, RpcService.Callback<BaseResponse> cb) { post("verifyCode", p, BaseResponse.class, cb); }
}
