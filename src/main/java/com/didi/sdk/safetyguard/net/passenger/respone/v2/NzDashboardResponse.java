/*
 * Models the version-two passenger dashboard reply, which holds the board sections, the buttons
 * and a mode whose value selects the layout.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.didi.sdk.safetyguard.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NzDashboardResponse extends BaseResponse<NzDashboardResponse> {
    @SerializedName("level")
    public int level;

    @SerializedName("topBoard")
    public TopBoard topBoard;

    @SerializedName("mainBoard")
    public MainBoard mainBoard;

    @SerializedName("safetyCenter")
    public SafetyCenter safetyCenter;

    @SerializedName("mode")
    public int mode;

    @SerializedName("escortMainBoard")
    public EscortMainBoard escortMainBoard;

    @SerializedName("buttons")
    public List<NzButton> buttons;

    /**
     * An absent mode stays 0 after Gson parsing, and MODE_NZ is 0, so a reply without a mode
     * counts as NZ mode.
     */
    public boolean isNzMode() {
        return this.mode == NzPsgShieldInfoBean.MODE_NZ;
    }

    public boolean isV3Mode() {
        return this.mode == NzPsgShieldInfoBean.MODE_V3;
    }
}
