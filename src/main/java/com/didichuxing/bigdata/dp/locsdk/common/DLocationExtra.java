package com.didichuxing.bigdata.dp.locsdk.common;

/** Base of the typed extra records a DLocation can carry (one per type). */
public abstract class DLocationExtra {
}
