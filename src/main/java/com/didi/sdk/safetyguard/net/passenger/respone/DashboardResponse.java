/*
 * Holds the dashboard payload: a list of tools, a notice and an alarm animation flag. Equality and
 * hashing look at the tools and notice of the wrapped data object, not at this instance's own
 * fields.
 */
package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.passenger.bean.NoticeBean;
import com.didi.sdk.safetyguard.net.passenger.bean.ToolsBean;

import java.util.Arrays;
import java.util.List;

public class DashboardResponse extends BaseResponse<DashboardResponse> {
    public List<ToolsBean> tools;
    public NoticeBean notice;
    public int alarmAnimation;
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DashboardResponse) {
            DashboardResponse another = (DashboardResponse) obj;
            // Two responses count as equal whenever their hash codes match, so alarmAnimation
            // never affects equality.
            return this.hashCode() == another.hashCode();
        }
        return super.equals(obj);
    }


    @Override
    public int hashCode() {
        // A null data field hashes to 0, so two responses that both lack data compare equal.
        return data == null ? 0 : Arrays.hashCode(new Object[]{data.tools, data.notice});
    }
}
