/*
 * Defines the zero value that marks a native pointer as absent or already freed.
 */
package com.didi.map.turbo.renderView;

public class CommonType {
    public static final long defaultValue = 0;
}
