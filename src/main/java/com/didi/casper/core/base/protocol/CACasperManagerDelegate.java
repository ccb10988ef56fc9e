/*
 * Declares an empty interface with no methods to implement.
 */
package com.didi.casper.core.base.protocol;

public interface CACasperManagerDelegate {
}
