/*
 * Supplies the message center with the session's login state, phone, token and uid, each read from
 * LoginProxy at call time, plus a fixed app type string. It is registered as a router service
 * under an alias so the message center can resolve it.
 */
package com.didi.express.ps_foundation.push;

import com.didi.drouter.annotation.Service;
import com.didi.drouter.service.AnyAbility;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.sdk.messagecenter.AbsMessageCenterDataGenerator;

@Service(alias = "nimble", function = AnyAbility.class)
public class MessageCenterDataGenerator extends AbsMessageCenterDataGenerator {

    @Override
    public boolean isLogin() {
        return LoginProxy.getInstance().isLogin();
    }

    @Override
    public String getPhone() {
        return LoginProxy.getInstance().phone();
    }

    @Override
    public String getToken() {
        return LoginProxy.getInstance().getToken4();
    }

    @Override
    public String getAppType() {
        return String.valueOf(2048);
    }

    @Override
    public String getUid() {
        return LoginProxy.getInstance().getUid3();
    }
}
