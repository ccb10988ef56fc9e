package com.didi.hawaii.mapsdkv2.core;

/** Textures of the engine's resource pack. */
public final class MapPack {
    /** The route line texture: 16 rows of traffic colors, 4 columns. */
    public static final Texture DEFAULT_ROUTE_TEXTURE = Texture.fromAsset("color_texture_flat_style.png", 16, 4);

    private MapPack() {
    }
}
