package com.didi.hawaii.mapsdkv2.adapter.option;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;

/** Converts public options into the option of a GL view. */
public interface GLViewOptionAdapter<O, I> {
    O convert(I optionIn, GLViewManager manager);
}
