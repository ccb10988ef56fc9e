/*
 * Extends the SDK's update option with newProxy, which copies this option's interval mode and
 * module key into a new plain SDK option.
 */
package com.didi.sdk.location;

public class DIDILocationUpdateOption extends com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption {
    public com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption newProxy() {
        com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption proxy = new com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption();
        // Each listed interval maps to the SDK mode of the same name; any other value leaves the
        // proxy's interval untouched by this method.
        switch (getInterval()) {
            case NORMAL:
                proxy.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.NORMAL);
                break;
            case BATTERY_SAVE:
                proxy.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE);
                break;
            case LOW_FREQUENCY:
                proxy.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY);
                break;
            case HIGH_FREQUENCY:
                proxy.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
                break;
        }
        proxy.setModuleKey(getModuleKey());
        return proxy;
    }
}
