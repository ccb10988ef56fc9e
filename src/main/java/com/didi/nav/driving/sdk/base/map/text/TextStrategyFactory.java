/*
 * Always supplies a new DefaultTextStrategy; TextMarkerView gets its strategy here.
 */
package com.didi.nav.driving.sdk.base.map.text;

public class TextStrategyFactory {
    public static ITextStrategy createStrategy() {
        return new DefaultTextStrategy();
    }
}
