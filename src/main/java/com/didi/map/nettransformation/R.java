package com.didi.map.nettransformation;

public final class R {
}
