/*
 * Empty final class with no members, nothing to construct or call.
 */
package com.didi.flp.v3;

public final class FlpPlaceholder {
}
