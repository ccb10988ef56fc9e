package com.didi.sdk.the_one_executors;

public final class R {
    private R() {
    }
}
