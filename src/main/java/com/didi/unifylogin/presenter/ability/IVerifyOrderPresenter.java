/*
 * Contract for submitting two order numbers to prove the account.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IVerifyOrderPresenter extends ILoginBasePresenter {
    void submitOrder(String orderOne, String orderTwo);
}
