// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own result classes use.
package com.xiaomi.security.xsof.common.api;

import com.xiaomi.security.xsof.RiskApp;

import java.util.List;

/** The results the safety detection answers. */
public interface MiSafetyDetectApi {

    interface RiskAppResult {
        List<RiskApp> getRiskApps();
    }
}
