/*
 * A page the identity check reads a user name and id from.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface ICheckIdentityView extends ILoginBaseFragment {
    String getUserName();
    String getUserId();
}
