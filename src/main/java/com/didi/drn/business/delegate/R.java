package com.didi.drn.business.delegate;

public final class R {
}
