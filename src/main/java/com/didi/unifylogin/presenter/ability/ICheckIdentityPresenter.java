/*
 * Contract for the identity page, whose two checks lead to different next states.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface ICheckIdentityPresenter extends ILoginBasePresenter {
    void checkIdentity();
    void verifyIdentity();
}
