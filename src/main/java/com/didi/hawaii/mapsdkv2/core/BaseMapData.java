package com.didi.hawaii.mapsdkv2.core;

/** A tile of base map data, found by its key (level, x, y) and version. */
public class BaseMapData {
    public int level;
    public int x;
    public int y;
    public int version;
    public byte[] data;
}
