/*
 * Routes a user who has trouble logging in to one of three places: a retrieve-phone flow, an
 * identity-by-phone flow, or a FAQ web page. Each flow change sets the login scene before
 * switching state, then logs a click event.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.presenter.ability.ILoginWithProblemPresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.LoginWebUtil;

public class LoginWithProblemPresenter extends LoginBasePresenter<ILoginBaseFragment> implements ILoginWithProblemPresenter {

    public LoginWithProblemPresenter(@NonNull ILoginBaseFragment view, @NonNull Context context) {
        super(view,context);
    }

    @Override
    public void gotoRetrievePhone() {
        // The scene is set before transform, so it is in place when the confirm-phone state is
        // entered.
        setScene(LoginScene.SCENE_RETRIEVE);

        transform(LoginState.STATE_CONFIRM_PHONE);

        new LoginOmegaUtil("pub_no_longer_used_ck").send();
    }

    @Override
    public void gotoCertificationPage() {
        setScene(LoginScene.SCENE_CERTIFICATION_LOGIN);

        transform(LoginState.STATE_IDENTITY_PHONE);

        new LoginOmegaUtil("pub_mobile_phone_lost_ck").send();
    }

    @Override
    public void gotoProblemWeb() {
        // The FAQ address comes from a string resource and opens in a web view on the fragment's
        // base activity.
        String problemURL = view.getBaseActivity().getString(R.string.login_problem_url_faq);
        LoginWebUtil.showWebView(view.getBaseActivity(),problemURL, null, null, true);
    }

}
