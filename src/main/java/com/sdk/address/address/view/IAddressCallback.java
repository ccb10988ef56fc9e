package com.sdk.address.address.view;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * What an address page offers the parts it hosts (search list, header, city list): the list's
 * tracking, a changed city or poi, the sug tips and the search input. A page that has none of
 * these keeps the empty versions.
 */
public interface IAddressCallback {

    default void onRecSugTrack(boolean isSug, RpcRecSug.TrackParameterForChild parameterForChild, ArrayList<RpcPoi> dataList, String requestId) {
    }

    default void onCityChanged(RpcCity rpcCity) {
    }

    default void updatePoi(RpcPoi poi) {
    }

    default void showSugTips(TipsInfo tips) {
    }

    default void setTipsLayoutShow(boolean isShow) {
    }

    default void clearSearchInput() {
    }
}
