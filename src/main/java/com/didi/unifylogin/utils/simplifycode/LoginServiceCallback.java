/*
 * Base callback for login RPCs. On any answer it hides the page's loading and gives a non-null
 * response to the subclass's handleResponse. When there is no response, or the subclass returns
 * false, it shows an error text instead.
 */
package com.didi.unifylogin.utils.simplifycode;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didichuxing.foundation.rpc.RpcService;
import java.io.IOException;

/** Hides the page's loading and shows the server's error unless handleResponse took the answer. */
public abstract class LoginServiceCallback<T extends BaseResponse> implements RpcService.Callback<T> {
    /**
     * The page that made the request; when its base activity is null, both callbacks do nothing.
     */
    protected final ILoginBaseFragment view;

    public LoginServiceCallback(ILoginBaseFragment view) {
        this.view = view;
    }

    /** @return true when the response was handled. */
    public abstract boolean handleResponse(T response);

    @Override
    public void onSuccess(T response) {
        // If the page no longer has a base activity, the answer is dropped, and loading is not
        // hidden either.
        if (view.getBaseActivity() == null) {
            return;
        }
        view.hideLoading();
        if (response == null) {
            view.showError(view.getBaseActivity().getString(R.string.login_unify_net_error));
            return;
        }
        if (!handleResponse(response)) {
            // An unhandled response shows the server's own error text, or the network error text
            // when the response carries none.
            view.showError(response.error != null ? response.error
                    : view.getBaseActivity().getString(R.string.login_unify_net_error));
        }
    }

    @Override
    public void onFailure(IOException e) {
        if (view.getBaseActivity() == null) {
            return;
        }
        view.hideLoading();
        // Every IO failure shows the same network error text, whatever the cause.
        view.showError(view.getBaseActivity().getString(R.string.login_unify_net_error));
    }
}
