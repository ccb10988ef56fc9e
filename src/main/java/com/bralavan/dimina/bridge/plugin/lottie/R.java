package com.bralavan.dimina.bridge.plugin.lottie;

public final class R {
}
