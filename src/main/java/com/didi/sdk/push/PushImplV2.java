package com.didi.sdk.push;

/**
 * Protocol version 2; same calls as version 1.
 */
class PushImplV2 extends PushImplV1 {
    PushImplV2(Push push) {
        super(push);
    }
}
