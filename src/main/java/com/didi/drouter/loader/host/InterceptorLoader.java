/*
 * Loader whose load leaves the given map untouched and adds no entries.
 */
package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;

import java.util.Map;

public class InterceptorLoader extends MetaLoader {

    @Override
    public void load(Map map) {
    }
}
