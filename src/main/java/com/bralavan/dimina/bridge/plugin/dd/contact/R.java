package com.bralavan.dimina.bridge.plugin.dd.contact;

public final class R {
}
