package com.didichuxing.diface.biz.preguide.m;

/** The Face++ licence answer; the same answer the security SDK's Face++ business reads. */
public class FppAuthResult extends com.didi.security.diface.fpp.FppAuthResult {
}
