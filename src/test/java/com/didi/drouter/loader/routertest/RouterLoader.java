package com.didi.drouter.loader.routertest;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * Route table of the "routertest" module, in the form of the generated host table.
 */
public class RouterLoader extends MetaLoader {

    @Override
    public void load(Map map) {
        map.put("onetravel://router/page/signlist", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("onetravel", "router", "/page/signlist", "com.didi.payment.wallet.china.signlist.view.activity.SignListActivity", null, null, 0, 0, false));
    }
}
