package com.didi.security.device;

public final class R {
}
