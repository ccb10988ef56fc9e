/*
 * Gson model of the scene-data answer. It extends HttpResultBase with a search id, a photo list, a
 * home/company switch, an update time and the home and company pois; the two pois can also be read
 * and set through getters and setters.
 */
package com.sdk.poibase.model.scene;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import java.io.Serializable;
import java.util.ArrayList;

/** Answer of the scene-data call: photos of the start point and the user's home and company. */
public class SceneDataInfo extends HttpResultBase {
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("pics")
    public ArrayList<PicsInfo> pics;
    @SerializedName("home_company_switch")
    public int homeCompanySwitch;
    /**
     * update_time is read as an int, and a missing key leaves it at 0.
     */
    @SerializedName("update_time")
    public int updateTime;
    @SerializedName("home_poi")
    public RpcPoi homePoi;
    @SerializedName("company_poi")
    public RpcPoi companyPoi;
    public RpcPoi getHomePoi() {
    return homePoi;
    }
    
    public void setHomePoi(RpcPoi homePoi) {
    this.homePoi = homePoi;
    }
    
    public RpcPoi getCompanyPoi() {
    return companyPoi;
    }
    
    public void setCompanyPoi(RpcPoi companyPoi) {
    this.companyPoi = companyPoi;
    }
}
