/*
 * Outcome of a waypoint check: success, an error message, or an alert together with the select
 * param.
 */
package com.sdk.poibase.model.waypoint;

import com.sdk.poibase.PoiSelectParam;

public interface VerifyResCallback {
    void onSuccess();

    void onVerifyError(String message);

    void onVerifyAlert(VerifyAlert alert, PoiSelectParam<?, ?> poiSelectParam);
}
