package com.didi.one.login.publiclib;

public final class R {
}
