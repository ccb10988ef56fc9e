package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.search.FilterItemInfo;
import com.sdk.poibase.model.search.TopListInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the recommend / suggest calls: the search results, the recommended places, the user's
 * home, company and common places, and how the list is to be shown and tracked.
 */
public class RpcRecSug extends HttpResultBase {
    @SerializedName("search_id")
    public String search_id;
    @SerializedName("search_name")
    public String search_name;
    @SerializedName("lang")
    public String lang;
    @SerializedName("city_id")
    public int city_id;
    @SerializedName("country_id")
    public int countryId;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("result")
    public ArrayList<RpcPoi> result;
    @SerializedName("rec_poi_list")
    public ArrayList<RpcPoi> rec_poi_list;
    @SerializedName("rec_list")
    public ArrayList<RpcPoi> rec_list;
    @SerializedName("common_poi")
    public ArrayList<RpcPoi> common_poi;
    @SerializedName("favorite_poi")
    public ArrayList<RpcPoi> favoritePoi;
    @SerializedName("home_poi")
    public RpcPoi home_poi;
    @SerializedName("company_poi")
    public RpcPoi company_poi;
    @SerializedName("home_company_switch")
    public int homeCompanySwitch;
    /** The places the server guesses as the user's home and company, offered to be saved. */
    @SerializedName("guess_home_poi")
    public RpcPoi guess_home_poi;
    @SerializedName("guess_company_poi")
    public RpcPoi guess_company_poi;
    /** How many common addresses the user may keep at most. */
    @SerializedName("upto_common_maxcnt")
    public int upto_common_maxcnt;
    @SerializedName("is_support_history")
    public int isSupportHistory;
    @SerializedName("result_is_from_global")
    public boolean resultIsFromGlobal;
    @SerializedName("split_block_info")
    public ArrayList<SplitBlockInfo> splitBlockInfos;
    @SerializedName("tips_bar_info")
    public TipsBarInfo tipsBarInfo;
    @SerializedName("tips_info")
    public TipsInfo tips_info;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("update_time_favorite")
    public long updateTimeFavorite;
    @SerializedName("query_id")
    public String queryId;
    @SerializedName("style_type")
    public int styleType;
    @SerializedName("is_rec_confirm")
    public int isRecConfirm;
    @SerializedName("is_history")
    public int isHistory;
    @SerializedName("can_select")
    public boolean canSelect = true;
    /** Query words the server offers above the places (city, line...). */
    @SerializedName("query_result")
    public ArrayList<RpcPoi> queryResult;
    /** Results from this index on are held back until the list asks for more. */
    @SerializedName("fold_index")
    public int foldIndex;
    @SerializedName("brand_list")
    public FilterItemInfo brand_list;
    @SerializedName("bar_list")
    public ArrayList<FilterItemInfo> bar_list;
    @SerializedName("workflow_id")
    public int workflowId;
    /** The quick entries above the list, and the smaller ones below them. */
    @SerializedName("top_tab_list")
    public TopQueryInfo topTabList;
    @SerializedName("sub_tab_list")
    public TopQueryInfo subTabList;
    @SerializedName("top_list_rec")
    public TopListInfo topListRec;
    /** Hints shown in the empty search box, with what a tap on them does. */
    @SerializedName("shaded_text_list")
    public ArrayList<ActionInfo> shadedTextList;
    /** What the typed query does instead of listing places (see ActionInfo.actionType). */
    @SerializedName("action_type")
    public int actionType;
    @SerializedName("action_result")
    public ActionExtendInfo actionResult;

    /** The search results, or the recommendations when there are none. */
    public ArrayList<RpcPoi> getPoiList() {
        return result != null && !result.isEmpty() ? result : rec_poi_list;
    }

    public ArrayList<RpcPoi> getRecPoiList() {
        return rec_poi_list;
    }

    /** The query this answer belongs to: the query id when the server sent one, else the search id. */
    public String getQueryId() {
        return queryId != null ? queryId : search_id;
    }

    /** The tracking values a child list (sub places) of this answer reports with. */
    public TrackParameterForChild getTrackParameterForChild() {
        TrackParameterForChild p = new TrackParameterForChild();
        p.search_id = search_id;
        p.style_type = styleType;
        p.is_rec_confirm = isRecConfirm;
        p.is_history = isHistory;
        p.canSelect = canSelect;
        return p;
    }

    public static class TrackParameterForChild implements Serializable {
        public String search_id;
        public int style_type;
        public int is_rec_confirm;
        public int is_history;
        public boolean canSelect;
    }
}
