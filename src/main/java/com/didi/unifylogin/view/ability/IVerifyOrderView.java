/*
 * A page that can show an error about the entered order.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface IVerifyOrderView extends ILoginBaseFragment {
    void showOrderError(String error);
}
