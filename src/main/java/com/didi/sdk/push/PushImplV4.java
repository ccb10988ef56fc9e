package com.didi.sdk.push;

/**
 * Protocol version 4; same calls as version 2.
 */
class PushImplV4 extends PushImplV2 {
    PushImplV4(Push push) {
        super(push);
    }
}
