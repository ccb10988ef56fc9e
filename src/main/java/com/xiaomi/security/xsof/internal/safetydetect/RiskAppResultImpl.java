/*
 * Detection result that carries the flagged apps, with the status code kept by BaseDetectResult.
 */
package com.xiaomi.security.xsof.internal.safetydetect;

import com.xiaomi.security.xsof.RiskApp;
import com.xiaomi.security.xsof.common.api.MiSafetyDetectApi;
import com.xiaomi.security.xsof.internal.StatusCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RiskAppResultImpl extends BaseDetectResult implements MiSafetyDetectApi.RiskAppResult {
    public final List<RiskApp> riskApps;

    @Override
    public final List<RiskApp> getRiskApps() {
        // A null list reads as an immutable empty list. Otherwise the stored list itself is
        // returned, not a copy, so callers share it.
        return this.riskApps == null ? Collections.emptyList() : this.riskApps;
    }

    public RiskAppResultImpl(ArrayList<RiskApp> arrayList, StatusCode statusCode) {
        super(statusCode);
        this.riskApps = arrayList;
    }
}
