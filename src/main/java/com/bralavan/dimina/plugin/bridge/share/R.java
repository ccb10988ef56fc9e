package com.bralavan.dimina.plugin.bridge.share;

public final class R {
}
