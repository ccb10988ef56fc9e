/*
 * Contract for a page that verifies an email address.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IVerifyEmailPresenter extends ILoginBasePresenter {
    void verifyEmail();
}
