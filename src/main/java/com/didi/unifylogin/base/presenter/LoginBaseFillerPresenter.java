package com.didi.unifylogin.base.presenter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.store.LoginStore;

/** A presenter of a page that fills in account info after sign-in. */
public class LoginBaseFillerPresenter<V extends ILoginBaseFragment> extends LoginBasePresenter<V> {
    public LoginBaseFillerPresenter(@NonNull V view, @NonNull Context context) {
        super(view, context);
    }

    /** The info is filled: the temporary ticket becomes the session. */
    public void goFillNextInfo() {
        LoginStore store = LoginStore.getInstance();
        if (store.getTemporaryToken() != null) {
            store.setAndSaveToken(store.getTemporaryToken());
            store.setTemporaryToken(null);
        }
        view.onFlowFinish(Activity.RESULT_OK);
    }
}
