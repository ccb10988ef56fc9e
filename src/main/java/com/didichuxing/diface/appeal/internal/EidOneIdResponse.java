package com.didichuxing.diface.appeal.internal;

/** Answer of the eID session request (the appeal's eID session id). */
public class EidOneIdResponse extends com.didi.security.diface.appeal.activity.EidOneIdResponse {
}
