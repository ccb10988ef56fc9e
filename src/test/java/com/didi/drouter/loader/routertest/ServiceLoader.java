package com.didi.drouter.loader.routertest;

import android.content.Context;

import com.didi.drouter.DRouterTest;
import com.didi.drouter.store.IRouterProxy;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * Service table of the "routertest" module, in the form of the generated host table.
 */
public class ServiceLoader extends MetaLoader {

    @Override
    public void load(Map map) {
        put(DRouterTest.Greeter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DRouterTest.DayGreeter.class, new IRouterProxy() {
            @Override
            public Object invoke(Object target, String methodKey, Object[] parameters) throws RemoteMethodMatchException {
                throw new RemoteMethodMatchException();
            }

            @Override
            public Object newInstance(Context context) {
                return new DRouterTest.DayGreeter();
            }
        }, "day", null, 0, 0), map);
        put(DRouterTest.Greeter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DRouterTest.NightGreeter.class, new IRouterProxy() {
            @Override
            public Object invoke(Object target, String methodKey, Object[] parameters) throws RemoteMethodMatchException {
                throw new RemoteMethodMatchException();
            }

            @Override
            public Object newInstance(Context context) {
                return new DRouterTest.NightGreeter();
            }
        }, "night", null, 0, 2), map);
    }
}
