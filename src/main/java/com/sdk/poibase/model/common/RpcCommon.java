/*
 * The common-address list is deserialized by Gson into RpcCommonPoi entries; a missing key leaves
 * the list null, homeCompanySwitch at 0 and language null.
 */
package com.sdk.poibase.model.common;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import java.io.Serializable;
import java.util.ArrayList;

/** The user's common addresses and whether home/company are shown. */
public class RpcCommon extends HttpResultBase {
    @SerializedName("common_addresses")
    public ArrayList<RpcCommonPoi> commonAddresses;
    @SerializedName("home_company_switch")
    public int homeCompanySwitch;
    @SerializedName("lang")
    public String language;
}
