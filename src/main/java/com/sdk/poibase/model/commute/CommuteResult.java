/*
 * Answer of the commute call; Gson fills commuteInfo from commute_info, null when absent.
 */
package com.sdk.poibase.model.commute;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

public class CommuteResult extends HttpResultBase {

    @SerializedName("commute_info")
    public CommuteInfo commuteInfo;
}
