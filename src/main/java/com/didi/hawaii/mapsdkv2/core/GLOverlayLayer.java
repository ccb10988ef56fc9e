package com.didi.hawaii.mapsdkv2.core;

/**
 * Drawing layers of the engine, bottom to top; each layer has its own z-index range.
 */
public enum GLOverlayLayer {
    /** Tile overlays. */
    TILE,
    /** Layer of the common overlays the buildings are ordered against. */
    c
}
