/*
 * Each method takes a request param and a callback typed to the server's answer. LoginModel
 * implements every one of them by posting the param and delivering either the parsed answer or a
 * failure to the callback. Several calls share an answer type: all three sign-in methods answer
 * with SignInByCodeResponse, and several others answer with the plain BaseResponse.
 */
package com.didi.unifylogin.base.model;

import com.didi.unifylogin.base.net.pojo.request.*;
import com.didi.unifylogin.base.net.pojo.response.*;
import com.didichuxing.foundation.rpc.RpcService;

/** The passport server's calls. */
public interface ILoginNet {
    /**
     * LoginModel sends this one under the call name gateKeeper, not getCode.
     */
    void getCode(GetCodeParam param, RpcService.Callback<GetCodeResponse> callback);
    void signInByCode(SignInByCodeParam param, RpcService.Callback<SignInByCodeResponse> callback);
    void signInByPassword(SignInByPasswordParam param, RpcService.Callback<SignInByCodeResponse> callback);
    void signInByFace(SignInByFaceParam param, RpcService.Callback<SignInByCodeResponse> callback);
    void signOff(SignOffParam param, RpcService.Callback<BaseResponse> callback);
    void setPassword(SetPasswordParam param, RpcService.Callback<BaseResponse> callback);
    void newUserAppeal(NewUserAppealParam param, RpcService.Callback<BaseLoginSuccessResponse> callback);
    void getLoginType(LoginTypeParam param, RpcService.Callback<LoginTypeResponse> callback);
    void getCaptcha(GetCaptchaParam param, RpcService.Callback<GetCaptchaResponse> callback);
    void confirmQRCodeLogin(ConfirmQRParam param, RpcService.Callback<BaseResponse> callback);
    void activeBizAccount(ActiveBizAccountParam param, RpcService.Callback<ActiveBizAccountResponse> callback);
    void verifyPersonInfo(VerifyPersonInfoParam param, RpcService.Callback<BaseResponse> callback);
    /**
     * setCell and getAllBizStatus take the shared SimpleParam instead of a param type of their
     * own.
     */
    void setCell(SimpleParam param, RpcService.Callback<BaseResponse> callback);
    void verifyOrder(VerifyOrderParam param, RpcService.Callback<BaseLoginSuccessResponse> callback);
    void getAllBizStatus(SimpleParam param, RpcService.Callback<AllBizStatusResponse> callback);
    void getVerifyTypes(GetVerifyTypesParam param, RpcService.Callback<GetVerifyTypesResponse> callback);
    void verifyCode(VerifyCodeParam param, RpcService.Callback<BaseResponse> callback);
}
