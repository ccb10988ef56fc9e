/*
 * Sign-in callback that, when tracking is on, sends a failure event carrying the errno before the
 * shared loading and error handling runs.
 */
package com.didi.unifylogin.utils.simplifycode;

import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginOmegaUtil;

/** A sign-in answer: also tracks failed sign-ins. */
public abstract class SignInServiceCallback<T extends BaseLoginSuccessResponse> extends LoginServiceCallback<T> {
    protected final LoginBasePresenter presenter;
    protected final boolean track;

    public SignInServiceCallback(ILoginBaseFragment view, LoginBasePresenter presenter, boolean track) {
        super(view);
        this.presenter = presenter;
        this.track = track;
    }

    @Override
    public void onSuccess(T response) {
        // A null response or errno 0 sends no event. The event goes out even if the page is
        // already gone, because this check runs before super.
        if (track && response != null && response.errno != 0) {
            new LoginOmegaUtil("tone_p_x_login_fail_sw").add("errno", response.errno).send();
        }
        super.onSuccess(response);
    }
}
