/*
 * Contract for the login-problem page: retrieve the phone, open the certification page, or open a
 * web page.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface ILoginWithProblemPresenter extends ILoginBasePresenter {
    void gotoRetrievePhone();
    void gotoCertificationPage();
    void gotoProblemWeb();
}
