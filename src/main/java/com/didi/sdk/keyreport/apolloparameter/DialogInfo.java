package com.didi.sdk.keyreport.apolloparameter;

import com.didi.sdk.keyreport.reportparameter.input.TrafficInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/** The report dialog's config: its title and tips, the item groups in config order, and the "more info" page texts. */
public class DialogInfo implements Serializable {
    public String report_dialog_title;
    public String report_success_tips;
    public String report_failed_tips;
    public LinkedHashMap<String, LinkedHashSet<ItemShowInfo>> groups = new LinkedHashMap<>();
    public MoreInfo moreInfo = new MoreInfo();
    public TrafficInfo trafficInfo;

    @Override
    public String toString() {
        return "DialogInfo{report_dialog_title='" + report_dialog_title + "', groups=" + groups + '}';
    }
}
