/*
 * Request body with only the common fields, sent under the undefined scene number, -1.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.didi.unifylogin.base.net.LoginScene;

/** Asks which login ways are open. */
public class LoginTypeParam extends BaseParam {
    public LoginTypeParam(Context context) {
        super(context, LoginScene.SCENE_UNDEFINED.getSceneNum());
    }
}
