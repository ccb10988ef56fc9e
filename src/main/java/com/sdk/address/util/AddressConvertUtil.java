/*
 * Converts place records between the search format (RpcPoi, split into base and extend info) and
 * the common-address format (RpcCommonPoi) by copying fields one by one. It also builds an
 * RpcCommon list of home and company entries from a recommendation response. Both build methods
 * run rpcPoiToCommonPoi on home_poi and then on company_poi, skip entries that convert to null,
 * label them with localized strings and stamp the response's search_id on them. Every method is
 * static and no state is shared.
 */
package com.sdk.address.util;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;

public class AddressConvertUtil {

    /**
     * Returns null for null input; otherwise it always creates new base and extend info, so
     * callers can read poi.base_info and poi.extend_info without null checks.
     */
    public static RpcPoi commonPoiToRpcPoi(RpcCommonPoi commonPoi) {
        if (null == commonPoi) {
            return null;
        }

        RpcPoi poi = new RpcPoi();
        RpcPoiBaseInfo base_info = new RpcPoiBaseInfo();
        poi.base_info = base_info;

        base_info.displayname = commonPoi.displayName;
        base_info.address = commonPoi.address;
        base_info.addressAll = commonPoi.addressDetail;
        base_info.lat = commonPoi.latitude;
        base_info.lng = commonPoi.longitude;
        base_info.coordinate_type = commonPoi.coordinate_type;
        base_info.city_name = commonPoi.cityName;
        base_info.city_id = commonPoi.cityId;
        base_info.poi_id = commonPoi.poi_id;

        base_info.countryId = commonPoi.countryID;
        base_info.countryCode = commonPoi.countryCode;

        poi.searchId = commonPoi.searchId;

        base_info.srctag = commonPoi.srcTag;
        base_info.specialPoiTag = commonPoi.specialPoiTag;

        // Set to 1 for every converted entry, whatever the input holds.
        base_info.isFromCommon = 1;

        poi.extend_info = new RpcPoiExtendInfo();
        // The flag is copied only for non-local entries, and true becomes 1 and false 0. Local
        // entries keep the extend info's default. On the way back, rpcPoiToCommonPoi treats only 1
        // as true.
        if (!commonPoi.isLocal) {
            poi.extend_info.enableEnterConfirmDropOffPage = commonPoi.enableEnterConfirmDropOffPage ? 1 : 0;
        }

        poi.lang = commonPoi.lang;
        return poi;
    }

    /**
     * Home is added before company, so when both exist index 0 is home. If neither converts, the
     * list is empty rather than null. mRpcRecSug is read without a null check.
     */
    public static RpcCommon buildCommonAddresses(Context context, RpcRecSug mRpcRecSug) {
        RpcCommon common = new RpcCommon();
        common.errno = 0;
        common.commonAddresses = new ArrayList<>();

        RpcCommonPoi homePoi = rpcPoiToCommonPoi(mRpcRecSug.home_poi);
        if (null != homePoi) {
            homePoi.name = context.getString(R.string.poi_one_address_home_param);
            homePoi.searchId = mRpcRecSug.search_id;
            common.commonAddresses.add(homePoi);
        }

        RpcCommonPoi companyPoi = rpcPoiToCommonPoi(mRpcRecSug.company_poi);
        if (null != companyPoi) {
            companyPoi.name = context.getString(R.string.poi_one_address_company_param);
            companyPoi.searchId = mRpcRecSug.search_id;
            common.commonAddresses.add(companyPoi);
        }

        return common;
    }

    /**
     * Works like buildCommonAddresses, but takes labels from the view and sets common.language
     * from the home entry's lang only. When only the company entry exists, language is left unset.
     */
    public static RpcCommon buildCommonAddressesForView(IView view, RpcRecSug mRpcRecSug) {
        RpcCommon common = new RpcCommon();
        common.errno = 0;
        common.commonAddresses = new ArrayList<>();

        RpcCommonPoi homePoi = rpcPoiToCommonPoi(mRpcRecSug.home_poi);
        if (null != homePoi) {
            homePoi.name = view.getString(R.string.poi_one_address_home_param);
            homePoi.searchId = mRpcRecSug.search_id;
            if (null != mRpcRecSug.home_poi) {
                common.language = mRpcRecSug.home_poi.lang;
            }

            common.commonAddresses.add(homePoi);
        }

        RpcCommonPoi companyPoi = rpcPoiToCommonPoi(mRpcRecSug.company_poi);
        if (null != companyPoi) {
            companyPoi.name = view.getString(R.string.poi_one_address_company_param);
            companyPoi.searchId = mRpcRecSug.search_id;
            common.commonAddresses.add(companyPoi);
        }

        return common;
    }

    /**
     * Returns null when poi or its base_info is missing, which is how the build methods drop
     * absent home or company entries.
     */
    public static RpcCommonPoi rpcPoiToCommonPoi(RpcPoi poi) {
        if (null == poi || null == poi.base_info) {
            return null;
        }

        RpcCommonPoi commonPoi = new RpcCommonPoi();
        RpcPoiBaseInfo info = poi.base_info;

        commonPoi.displayName = info.displayname;
        commonPoi.address = info.address;
        commonPoi.addressDetail = info.addressAll;

        commonPoi.latitude = info.lat;
        commonPoi.longitude = info.lng;
        commonPoi.coordinate_type = info.coordinate_type;

        commonPoi.cityId = info.city_id;
        commonPoi.cityName = info.city_name;

        commonPoi.poi_id = info.poi_id;

        commonPoi.countryID = info.countryId;
        commonPoi.countryCode = info.countryCode;

        commonPoi.searchId = poi.searchId;

        commonPoi.srcTag = info.srctag;
        commonPoi.specialPoiTag = info.specialPoiTag;

        // isLocal later decides whether commonPoiToRpcPoi copies the drop-off flag back into
        // extend info.
        commonPoi.isLocal = poi.isLocal;

        // Without extend info, the flag keeps RpcCommonPoi's default. With it, a value such as 2
        // becomes false, because only 1 maps to true.
        if (poi.extend_info != null) {
            commonPoi.enableEnterConfirmDropOffPage = poi.extend_info.enableEnterConfirmDropOffPage == 1;
        }

        commonPoi.lang = poi.lang;
        return commonPoi;
    }
}
