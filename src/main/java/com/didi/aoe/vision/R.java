package com.didi.aoe.vision;

public final class R {
}
