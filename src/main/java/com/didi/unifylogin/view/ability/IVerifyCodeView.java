/*
 * The code page: reads the typed code, asks for another, shows errors.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface IVerifyCodeView extends ILoginBaseFragment {
    String getCode();
    void showNoCodeDialog();
    void showCodeError();
}
