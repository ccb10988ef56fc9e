/*
 * Base presenter holding the page, its context and the messenger that every page of a flow shares;
 * scene calls read and write that messenger's scene, transform defers to the view, and handToken
 * stores a successful reply's session, then ends the flow.
 */
package com.didi.unifylogin.base.presenter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginState;

/** Base of the page presenters: holds the page, its context and the flow's messenger. */
public class LoginBasePresenter<V extends ILoginBaseFragment> implements ILoginBasePresenter {
    protected V view;
    protected Context context;
    protected FragmentMessenger messenger;

    public LoginBasePresenter(@NonNull V view, @NonNull Context context) {
        this.view = view;
        this.context = context;
        // The view must already hold the flow's messenger; AbsLoginBaseFragment gets it in
        // onAttach, before onCreateView binds the presenter.
        this.messenger = view.getMessenger();
    }

    @Override
    public int getSceneNum() {
        return messenger.getScene().getSceneNum();
    }

    @Override
    public void setScene(LoginScene scene) {
        messenger.setScene(scene);
    }

    @Override
    public void transform(LoginState state) {
        view.transform(state);
    }

    /** Keeps the session a successful answer carries and ends the flow. */
    public void handToken(BaseLoginSuccessResponse response) {
        LoginLog.write("handToken uid: " + response.uid);
        LoginStore store = LoginStore.getInstance();
        store.setAndSaveUid(response.uid);
        // Without a cell in the reply, the number kept in the messenger is saved.
        store.setAndSavePhone(response.cell != null ? response.cell : messenger.getCell());
        if (response.countryCallingCode != null) {
            store.setCountryCode(response.countryCallingCode);
        }
        // Saved last, just before onFlowFinish, so a finish handler reading the store's token, as
        // OneLoginActivity does, gets this one.
        store.setAndSaveToken(response.ticket);
        view.onFlowFinish(Activity.RESULT_OK);
    }
}
