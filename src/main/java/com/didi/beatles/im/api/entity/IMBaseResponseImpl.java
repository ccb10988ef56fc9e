package com.didi.beatles.im.api.entity;

/**
 * An answer with nothing beyond the common head.
 */
public class IMBaseResponseImpl extends IMBaseResponse {
}
