package com.didi.dimina.jssdk.assets.res;

public final class R {

}
