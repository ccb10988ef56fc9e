/*
 * Marks the set-password page; it adds nothing to the base page.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface ISetPwdView extends ILoginBaseFragment {
}
