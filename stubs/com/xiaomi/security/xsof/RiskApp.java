// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own classes use.
package com.xiaomi.security.xsof;

/** An installed app the detection flags: its package and the kind of risk. */
public class RiskApp {
    public final String packageName;
    public final int riskType;

    public RiskApp(String packageName, int riskType) {
        this.packageName = packageName;
        this.riskType = riskType;
    }
}
