/*
 * Contract for binding a number; the two flags decide whether anything is sent.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

public interface IConfirmSnatchPresenter extends ILoginBasePresenter {
    void setCell(boolean identityChecked, boolean confirmed);
}
