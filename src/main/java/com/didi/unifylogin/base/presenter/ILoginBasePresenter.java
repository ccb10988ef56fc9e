/*
 * Calls a page makes on its presenter: read or set the flow scene, switch pages.
 */
package com.didi.unifylogin.base.presenter;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.utils.LoginState;

public interface ILoginBasePresenter {
    int getSceneNum();
    void setScene(LoginScene scene);
    void transform(LoginState state);
}
