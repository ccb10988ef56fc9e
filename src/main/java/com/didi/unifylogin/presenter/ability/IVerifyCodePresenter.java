/*
 * Contract for code pages: submit the typed code, or handle a code that never came.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IVerifyCodePresenter extends ILoginBasePresenter {
    void nextOperate();
    void notReceiveCode();
}
