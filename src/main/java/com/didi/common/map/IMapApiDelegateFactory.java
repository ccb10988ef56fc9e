package com.didi.common.map;

import com.didi.common.map.internal.IMapApiDelegate;

import java.util.EnumMap;

/**
 * Service-availability delegates by vendor. The vendors this app builds maps with (DIDI and the
 * empty fallback) ship with their engine and register none, so their lookup gives null.
 */
final class IMapApiDelegateFactory {
    private static final EnumMap<MapVendor, IMapApiDelegate> DELEGATES = new EnumMap<>(MapVendor.class);

    private IMapApiDelegateFactory() {
    }

    static IMapApiDelegate getDelegate(MapVendor mapVendor) {
        return mapVendor == null ? null : DELEGATES.get(mapVendor);
    }
}
