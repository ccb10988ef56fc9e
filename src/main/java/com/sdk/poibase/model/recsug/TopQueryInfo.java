/*
 * Gson model of a top query block: the query items and how many of them are laid out on each line.
 */
package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.io.Serializable;

public class TopQueryInfo implements Serializable {
    @SerializedName("query_list")
    public ArrayList<QueryItemInfo> queryList;
    @SerializedName("count_per_line")
    public int countPerLine;
}
