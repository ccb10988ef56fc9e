/*
 * Declares an empty final class with no members of its own, so it carries no state or behaviour.
 */
package com.didi.onehybrid.android.core;

public final class CoreMarker {
}
