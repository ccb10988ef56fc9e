/*
 * Declares a single no-argument callback, onReport, for report notifications.
 */
package com.didi.sdk.map.mappoiselect.track;

public interface IMapReportListener {

    void onReport();
}
