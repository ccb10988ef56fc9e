package com.didi.globe;

public final class R {
}
