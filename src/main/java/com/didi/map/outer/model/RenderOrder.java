package com.didi.map.outer.model;

/** Order in which the engine draws an overlay among its kind. */
public enum RenderOrder {
    /** By z-index, the engine's usual order. */
    Default,
    /** Above the overlays of the same z-index. */
    Top
}
