package com.didi.drouter.store;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the generated tables. Route tables put "scheme://host/path" to a {@link RouterMeta};
 * service tables add each {@link RouterMeta} to the set kept for its service type.
 */
public abstract class MetaLoader {

    public abstract void load(Map map);

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void put(Class<?> clz, RouterMeta meta, Map map) {
        Set<RouterMeta> metas = (Set<RouterMeta>) map.get(clz);
        if (metas == null) {
            metas = new LinkedHashSet<RouterMeta>();
            map.put(clz, metas);
        }
        metas.add(meta);
    }
}
