package com.didi.hawaii.mapsdkv2.adapter;

import com.didi.map.alpha.maps.internal.IMapControlDelegate;

/** The map's control delegate as the overlay delegates reach it. */
public abstract class MapManagerDelegate implements IMapControlDelegate {
}
