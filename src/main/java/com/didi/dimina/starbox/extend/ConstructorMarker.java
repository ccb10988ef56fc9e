/*
 * Empty marker type, passed as null to select an ExtendEventManager constructor.
 */
package com.didi.dimina.starbox.extend;

public final class ConstructorMarker {
}
