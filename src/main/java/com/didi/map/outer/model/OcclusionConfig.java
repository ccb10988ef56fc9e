package com.didi.map.outer.model;


/** How overlays hide what they cover. */
public class OcclusionConfig {
}
