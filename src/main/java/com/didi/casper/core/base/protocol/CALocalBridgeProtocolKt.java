/*
 * Declares a final class with no fields or methods.
 */
package com.didi.casper.core.base.protocol;

public final class CALocalBridgeProtocolKt {
}
