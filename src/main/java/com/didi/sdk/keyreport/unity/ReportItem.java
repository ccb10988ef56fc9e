/*
 * Bundles what is needed to show and submit one report item: its display info, map parameters,
 * extra info derived from the display info, and traffic info. The constructors set only the first
 * three; trafficInfo is left for callers to assign.
 */
package com.didi.sdk.keyreport.unity;

import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.extra.ItemExtraInfo;
import com.didi.sdk.keyreport.reportparameter.input.TrafficInfo;
import com.didi.sdk.keyreport.ui.MapParameter;

import java.io.Serializable;

/**
 * 用来展示和上报的实体Bean
 *
 */
public class ReportItem implements Serializable {
    public ItemShowInfo showInfo;
    public MapParameter mapParameter;
    public ItemExtraInfo extraInfo;
    public TrafficInfo trafficInfo;

    /**
     * Runs the one-argument constructor first, so extraInfo is built before mapParameter is
     * stored.
     */
    public ReportItem(ItemShowInfo show, MapParameter mapParameter) {
        this(show);
        this.mapParameter = mapParameter;
    }

    /**
     * Derives extraInfo from showInfo's screen_shot_type, update_type and need_description, so
     * showInfo must not be null.
     */
    public ReportItem(ItemShowInfo showInfo) {
        extraInfo = new ItemExtraInfo(showInfo.screen_shot_type, showInfo.update_type, showInfo.need_description);
        this.showInfo = showInfo;
    }

    @Override
    public String toString() {
        return "ItemContent{" +
                "extraInfo=" + extraInfo +
                "mapParameter=" + mapParameter +
                ", showInfo=" + showInfo +
                '}';
    }
}
