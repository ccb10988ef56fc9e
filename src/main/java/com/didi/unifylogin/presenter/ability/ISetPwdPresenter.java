/*
 * Contract for a page that sets a password from the typed text.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface ISetPwdPresenter extends ILoginBasePresenter {
    void setPassword(String pwdContent);
}
