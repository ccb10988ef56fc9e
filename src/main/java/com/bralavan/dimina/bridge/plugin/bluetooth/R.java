package com.bralavan.dimina.bridge.plugin.bluetooth;

public final class R {}
