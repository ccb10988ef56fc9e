/*
 * Bundles one interpretation: the common bubble parameters plus four optional extension objects
 * for traffic, eco, fusion and avoid data. Its interType is a separate field from
 * commonInfo.interType, and nothing here keeps the two in step; toString prints every part.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

@Keep
public class SCTXEventInterpretInfo {

    public RouteEventInterpretParam commonInfo;

    public int interType;

    public SCTXTrafficExtInterpretInfo trafficExtInfo;

    public SCTXEcoExtInterpretInfo ecoExtInfo;

    public SCTXFusionExtInterpretInfo fusionExtInfo;

    public SCTXAvoidExtInterpretInfo avoidExtInfo;

    @Override
    public String toString() {
        return "SCTXEventInterpretInfo{" +
                "commonInfo=" + commonInfo +
                ", interType=" + interType +
                ", trafficExtInfo=" + trafficExtInfo +
                ", ecoExtInfo=" + ecoExtInfo +
                ", fusionExtInfo=" + fusionExtInfo +
                ", avoidExtInfo=" + avoidExtInfo +
                '}';
    }
}
