/*
 * Declares a final class with no fields or methods.
 */
package com.didi.casper.core.business;

public final class CACasperStreamContainerKt {
}
