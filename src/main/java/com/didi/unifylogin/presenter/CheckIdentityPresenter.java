/*
 * Sends the name and id number the user typed, together with the messenger's cell, to the server
 * as an identity check, and moves the flow on when it passes. The two public entry points share
 * verify and differ only in the next state: the code page for certification login, or the
 * new-phone page when retrieving a number. The request uses whatever verify session id LoginStore
 * holds at that moment.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import androidx.annotation.NonNull;
import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.VerifyPersonInfoParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.ICheckIdentityPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.ICheckIdentityView;
import org.json.JSONException;
import org.json.JSONObject;

/** Checks the user's name and id number against the account. */
public class CheckIdentityPresenter extends LoginBasePresenter<ICheckIdentityView> implements ICheckIdentityPresenter {
    public CheckIdentityPresenter(@NonNull ICheckIdentityView view, @NonNull Context context) {
        super(view, context);
    }

    private void verify(final LoginState next) {
        // If either field is empty, only the error is shown, and no loading or request follows.
        if (TextUtil.isEmpty(view.getUserName()) || TextUtil.isEmpty(view.getUserId())) {
            view.showError(context.getString(R.string.login_unify_input_right_identity));
            return;
        }
        view.showLoading(null);
        JSONObject data = new JSONObject();
        try {
            data.put("cell", messenger.getCell());
            data.put("name", view.getUserName());
            data.put("id_no", view.getUserId());
        } catch (JSONException e) {
            // cannot happen with string values
        }
        // The verify data is sent as a JSON string such as {"cell":"1234","name":"A","id_no":"X"},
        // with the verify type "identity".
        VerifyPersonInfoParam param = new VerifyPersonInfoParam(context, getSceneNum())
                .setVerifyType("identity")
                .setVerifySessionId(LoginStore.getInstance().getVerifySessionId())
                .setVerifyData(data.toString());
        LoginModel.getNet(context).verifyPersonInfo(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            public boolean handleResponse(BaseResponse response) {
                // A non-zero errno returns false and the flow stays on this page. Only errno 0
                // moves it to the state passed in.
                if (response.errno != 0) {
                    return false;
                }
                transform(next);
                return true;
            }
        });
    }

    /** Certification login: identity checked, then the code to the phone. */
    @Override
    public void checkIdentity() {
        verify(LoginState.STATE_CODE);
    }

    /** Retrieve: identity checked, then the new phone number. */
    @Override
    public void verifyIdentity() {
        verify(LoginState.STATE_NEW_PHONE);
    }
}
