package com.didi.drn.router.adapter;

public final class R {
}
