/*
 * Reads a feature toggle, cached in a static field on first use, to decide whether record source
 * is enabled and what append delay to use.
 */
package com.didi.map.sdk.assistant.recordsource;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class RecordSourceApollo {
    /**
     * Shared by both methods; if the lookup returns null, it stays null and is fetched again on
     * the next call.
     */
    public static IToggle toggle;

    public static boolean isRecordSourceEnabled() {
        if (null == toggle) {
            toggle = Apollo.getToggle("map_navi_hmi_didi_assistant_record_source");
        }
        if (null != toggle) {
            return toggle.allow();
        }
        // With no toggle, the feature counts as enabled.
        return true;
    }

    public static long getAppendDelayTime() {
        if (null == toggle) {
            toggle = Apollo.getToggle("map_navi_hmi_didi_assistant_record_source");
        }
        if (null != toggle) {
            IExperiment experiment = toggle.getExperiment();
            if (null != experiment) {
                // Uses 1500 when the experiment lacks this parameter.
                return experiment.getParam("append_delay_time", 1500).intValue();
            }
        }
        return 1500;
    }
}
