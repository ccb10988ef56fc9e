/*
 * A shared parent that ties code-page presenters to the IVerifyCodeView and to the
 * IVerifyCodePresenter contract and adds nothing else. LoginCodePresenter extends it.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import androidx.annotation.NonNull;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

/** Base of the presenters of a code page. */
public abstract class BaseCodePresenter extends LoginBasePresenter<IVerifyCodeView> implements IVerifyCodePresenter {
    public BaseCodePresenter(@NonNull IVerifyCodeView view, @NonNull Context context) {
        super(view, context);
    }
}
