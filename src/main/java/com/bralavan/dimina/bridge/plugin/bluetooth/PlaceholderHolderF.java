/*
 * Declares an empty final class with no members or behavior.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

public final class PlaceholderHolderF {}
