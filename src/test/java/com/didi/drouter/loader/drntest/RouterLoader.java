package com.didi.drouter.loader.drntest;

import com.didi.drn.container.DRNFragment;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * Route table of the test module "drntest": the script page routes as the generated host table has them.
 */
public class RouterLoader extends MetaLoader {

    @SuppressWarnings("unchecked")
    @Override
    public void load(Map map) {
        map.put("drn://router/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("drn", "router", "/page",
                "com.didi.drn.container.DRNActivity", null, null, 0, 0, false));
        map.put("drn://router/page/fragment", RouterMeta.build(RouterMeta.FRAGMENT).assembleRouter("drn", "router",
                "/page/fragment", DRNFragment.class, null, null, 0, 0, false));
    }
}
