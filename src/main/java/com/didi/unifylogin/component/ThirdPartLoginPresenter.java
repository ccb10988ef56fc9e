/*
 * Presenter that starts a third-party login channel for its page. startThirdPartyLogin sends a
 * LoginOmegaUtil event naming the channel, refuses channels that report no support, remembers the
 * running channel and passes it a listener; on success the channel's token lands in the shared
 * messenger's temp data, and on failure an error toast shows.
 */
package com.didi.unifylogin.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import androidx.annotation.NonNull;
import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;

/** Runs a third-party login channel for the page its view sits on. */
public class ThirdPartLoginPresenter extends LoginBasePresenter<ILoginBaseFragment> {
    private AbsThirdPartyLoginBase running;

    public ThirdPartLoginPresenter(@NonNull ILoginBaseFragment view, @NonNull Context context) {
        super(view, context);
    }

    public void onWindowVisibilityChanged(int visibility) {
        // Hides the page's loading whenever its window turns visible.
        if (visibility == View.VISIBLE) {
            view.hideLoading();
        }
    }

    public void startThirdPartyLogin(final AbsThirdPartyLoginBase login) {
        // Sent before the support check, so unsupported channels are counted too.
        new LoginOmegaUtil("pub_p_x_login_social_ck").add("social", login.getChannel()).send();
        Activity activity = view.getBaseActivity();
        if (!login.isSupport()) {
            view.showError(context.getString(R.string.login_unify_third_party_not_available));
            return;
        }
        // Set only once the channel is supported; an unsupported start leaves the previous value.
        running = login;
        login.startLogin(activity, new ThirdPartyLoginListener() {
            @Override
            public void onSucess(String token, String clientId) {
                LoginLog.write("third party " + login.getChannel() + " got token");
                // Only stored in the messenger; nothing here calls handToken or changes page.
                messenger.setTempData(token);
                view.showShortCompleted(context.getString(R.string.login_unify_third_party_authorized));
            }

            @Override
            public void onFailure(Exception e) {
                LoginLog.write("third party " + login.getChannel() + " failed: " + e.getMessage());
                view.showError(context.getString(R.string.login_unify_third_party_not_available));
            }
        });
    }

    public AbsThirdPartyLoginBase getRunning() {
        return running;
    }
}
