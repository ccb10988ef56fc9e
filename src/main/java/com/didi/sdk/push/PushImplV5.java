package com.didi.sdk.push;

/**
 * Protocol version 5; same calls as version 4.
 */
class PushImplV5 extends PushImplV4 {
    PushImplV5(Push push) {
        super(push);
    }
}
