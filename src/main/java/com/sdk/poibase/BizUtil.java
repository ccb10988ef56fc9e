/*
 * Converts address-search settings between AddressParam and PoiSelectParam by copying fields one
 * by one, and reduces addressType 3 and 4 to home and company codes. It also stamps country id,
 * country code and language onto RpcPoi lists and onto the recommended pois inside reverse station
 * results. Every method is static and mutates or creates objects directly, holding no state of its
 * own.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;

import java.util.ArrayList;

public class BizUtil {

    /**
     * A null input returns null. Only the listed fields are copied; all others keep AddressParam's
     * defaults, such as searchType default and an empty wayPointDataPairList. References are
     * shared rather than copied, so currentAddress and the callbacks are the same objects in both
     * params.
     */
    public static AddressParam toAddressParam(PoiSelectParam poiSelectParam) {
        if (poiSelectParam == null) {
            return null;
        }
        AddressParam addressParam = new AddressParam();

        addressParam.city_id = poiSelectParam.city_id;
        addressParam.departure_time = poiSelectParam.departure_time;
        addressParam.query = poiSelectParam.query;
        addressParam.order_type = poiSelectParam.order_type;
        addressParam.assist = poiSelectParam.assist;
        addressParam.mansearch = poiSelectParam.mansearch;
        addressParam.is_no_cache = poiSelectParam.is_no_cache;
        addressParam.is_test = poiSelectParam.is_test;
        addressParam.productid = poiSelectParam.productid;
        addressParam.accKey = poiSelectParam.accKey;
        addressParam.mapType = poiSelectParam.mapType;
        addressParam.coordinate_type = poiSelectParam.coordinateType;
        addressParam.requester_type = poiSelectParam.requesterType;
        addressParam.currentAddress = poiSelectParam.currentAddress;
        // targetAddress is taken from the start poi's base_info only when hasStartPoi() is true;
        // otherwise it stays null, and buildRequestParams then sends no select_lat/select_lng.
        if(poiSelectParam.hasStartPoi()) {
            addressParam.targetAddress = poiSelectParam.startPoiAddressPair.rpcPoi.base_info;
        }
        addressParam.addressType = poiSelectParam.addressType;
        addressParam.showSelectCity = poiSelectParam.showSelectCity;
        addressParam.canSelectCity = poiSelectParam.canSelectCity;
        addressParam.isCrossCity = poiSelectParam.isCrossCity;
        addressParam.showAllCity = poiSelectParam.showAllCity;
        addressParam.fontScale = poiSelectParam.fontScale;
        addressParam.hideHomeCompany = poiSelectParam.hideHomeCompany;
        addressParam.isGlobalRequest = poiSelectParam.isGlobalRequest;
        addressParam.searchHint = poiSelectParam.searchHint;
        addressParam.passengerType = poiSelectParam.passengerType;
        addressParam.managerCallback = poiSelectParam.managerCallback;
        addressParam.getUserInfoCallback = poiSelectParam.getUserInfoCallback;
        // setCities passes the same ArrayList reference, so a change to the list shows in both
        // params.
        addressParam.setCities(poiSelectParam.getCities());
        addressParam.isDisplayTrafficReport = poiSelectParam.isDisplayTrafficReport;
        addressParam.isSendLocalBroadcast = poiSelectParam.isSendLocalBroadcast;
        addressParam.isHomeAndCompanyMore = poiSelectParam.isHomeAndCompanyMore;
        // is_transnational is copied in this direction only; toPoiSelectParam does not set it.
        addressParam.is_transnational = poiSelectParam.is_transnational;
        return addressParam;
    }

    /**
     * @param addressParam
     * @return 1: home  2: company -1: 其他
     */
    public static int getHomeCompanyType(AddressParam addressParam) {
        // Reads addressType with no null check, so addressParam must be non-null. Type 3 gives 1,
        // type 4 gives 2, and anything else, such as the end type 2, stays -1.
        int type = -1;

        if (addressParam.addressType == 3) {
            type = 1;
        } else if (addressParam.addressType == 4) {
            type = 2;
        }

        return type;
    }

    /**
     * @param poiSelectParam
     * @return 1: home  2: company -1: 其他
     */
    public static int getHomeCompanyTypeOfPoi(PoiSelectParam poiSelectParam) {
        // Same mapping as getHomeCompanyType, read from PoiSelectParam.addressType, which
        // toPoiSelectParam copies unchanged, so both methods agree on converted params.
        int type = -1;

        if (poiSelectParam.addressType == 3) {
            type = 1;
        } else if (poiSelectParam.addressType == 4) {
            type = 2;
        }

        return type;
    }

    /**
     * Null input returns null. Mirrors toAddressParam field for field except is_transnational, and
     * shares cities, currentAddress and callbacks by reference.
     */
    public static PoiSelectParam toPoiSelectParam(AddressParam addressParam) {
        if (addressParam == null) {
            return null;
        }

        PoiSelectParam poiSelectParam = new PoiSelectParam();

        poiSelectParam.city_id = addressParam.city_id;
        poiSelectParam.departure_time = addressParam.departure_time;
        poiSelectParam.query = addressParam.query;
        poiSelectParam.order_type = addressParam.order_type;
        poiSelectParam.assist = addressParam.assist;
        poiSelectParam.mansearch = addressParam.mansearch;
        poiSelectParam.is_no_cache = addressParam.is_no_cache;
        poiSelectParam.is_test = addressParam.is_test;
        poiSelectParam.productid = addressParam.productid;
        poiSelectParam.accKey = addressParam.accKey;
        poiSelectParam.mapType = addressParam.mapType;
        poiSelectParam.coordinateType = addressParam.coordinate_type;
        poiSelectParam.requesterType = addressParam.requester_type;
        poiSelectParam.currentAddress = addressParam.currentAddress;
        // A start pair is built on every call, from targetAddress even when that is null, so
        // startPoiAddressPair is never left null here.
        RpcPoi poi = new RpcPoi( addressParam.targetAddress);
        poiSelectParam.startPoiAddressPair = new PoiSelectPointPair(poi);

        poiSelectParam.addressType = addressParam.addressType;
        poiSelectParam.showSelectCity = addressParam.showSelectCity;
        poiSelectParam.canSelectCity = addressParam.canSelectCity;
        poiSelectParam.isCrossCity = addressParam.isCrossCity;
        poiSelectParam.showAllCity = addressParam.showAllCity;
        poiSelectParam.fontScale = addressParam.fontScale;
        poiSelectParam.hideHomeCompany = addressParam.hideHomeCompany;
        poiSelectParam.isGlobalRequest = addressParam.isGlobalRequest;
        poiSelectParam.searchHint = addressParam.searchHint;
        poiSelectParam.passengerType = addressParam.passengerType;
        poiSelectParam.managerCallback = addressParam.managerCallback;
        poiSelectParam.getUserInfoCallback = addressParam.getUserInfoCallback;
        poiSelectParam.setCities(addressParam.getCities());
        poiSelectParam.isDisplayTrafficReport = addressParam.isDisplayTrafficReport;
        poiSelectParam.isSendLocalBroadcast = addressParam.isSendLocalBroadcast;
        poiSelectParam.isHomeAndCompanyMore = addressParam.isHomeAndCompanyMore;
        return poiSelectParam;
    }
    
    
    /**
     * 为poi列表及站点信息中的poi设置countryId/countryCode/lang
     */
    public static void applyCountryAndLangToStations(int countryId, String countryCode, String lang, ReverseStationsInfo stations, ArrayList<RpcPoi>...  pois) {
        
        // Handles the plain lists first: each poi gets lang, and its country id and code only when
        // base_info exists. List entries are dereferenced without a null check, so they must be
        // non-null; a null list, or a null varargs array, is skipped.
        if (pois != null) {
            // Each list is one varargs argument; lists are visited in argument order, and a poi
            // found in two lists is updated twice to the same values.
            for (ArrayList<RpcPoi> poiList : pois) {
                if (poiList != null) {
                    for (RpcPoi poi : poiList) {
                        if (poi.base_info != null) {
                            poi.base_info.countryId = countryId;
                            poi.base_info.countryCode = countryCode;
                        }
                        poi.lang = lang;
                    }
                }
            }
        }

        // Station results are walked separately for V2 and V3, and a null at any level skips only
        // that branch, so a result holding only stationInfoV3 still gets updated.
        if (stations != null) {  
            if (stations.stationInfoV2 != null) {
                // V2 nests three levels: stationList, then each entry's areaFunctionList, then
                // each area's areaRecPoi; only the innermost pois are changed, and null pois there
                // are skipped.
                ArrayList<StationV2FunctionAreaList> v2List = stations.stationInfoV2.stationList;
                if (v2List != null) {
                   for (StationV2FunctionAreaList v2 :v2List) {
                       if (v2  != null) {
                           ArrayList<StationV2FunctionArea> v2FuncList = v2.areaFunctionList;
                           if (v2FuncList != null) {
                               for (StationV2FunctionArea  v2Area : v2FuncList) {
                                   if (v2Area != null) {
                                       ArrayList<RpcPoi> v2RecPoi = v2Area.areaRecPoi;
                                       if (v2RecPoi != null) {
                                           for (RpcPoi item : v2RecPoi) {
                                               if (item != null) {
                                                   // The innermost check repeats the list rule: the
                                                   // country fields need base_info, but lang is set on
                                                   // every non-null poi.
                                                   if (item.base_info != null) {
                                                       item.base_info.countryId = countryId;
                                                       item.base_info.countryCode = countryCode;
                                                   }
                                                   item.lang = lang;
                                               }
                                           }
                                       }
                                   }
                               }
                           }
                       }
                   }
                }   
                
            }

            
            if (stations.stationInfoV3 != null) {
               
                // V3 has one level less: functionAreaList entries hold areaRecPoi directly,
                // updated by the same rule as V2.
                ArrayList<StationV3FunctionArea> v3List = stations.stationInfoV3.functionAreaList;
                if (v3List != null) {
                    for (StationV3FunctionArea  v3 : v3List) {
                        if (v3 != null) {
                            ArrayList<RpcPoi> v3RecList = v3.areaRecPoi;
                            if (v3RecList != null) {
                                for (RpcPoi item : v3RecList) {
                                    if (item != null) {
                                        if (item.base_info != null) {
                                            item.base_info.countryId = countryId;
                                            item.base_info.countryCode = countryCode;
                                        }
                                        item.lang = lang;
                                    }
                                }
                            }
                        }
                    }
                }
                
 
            }
            
        }


    }

    
    /**
     * Same update as the list part of applyCountryAndLangToStations, without stations. Passing no
     * lists gives an empty varargs array and no change; entries inside a list must be non-null.
     */
    public static void applyCountryAndLangToPois(int countryId, String countryCode, String lang, ArrayList<RpcPoi>... pois ) {
        if (pois != null) {
            for (ArrayList<RpcPoi> poiList : pois) {
                if (poiList != null) {
                    for (RpcPoi poi : poiList) {
                        if (poi.base_info != null) {
                            poi.base_info.countryId = countryId;
                            poi.base_info.countryCode = countryCode;
                        }
                        poi.lang = lang;
                    }
                }
            }
        }
    }

    /**
     * Sets only lang; the country id and code on base_info are left as they were, and base_info
     * may be null here since it is never read.
     */
    public static void applyLangToPois(String lang, ArrayList<RpcPoi>... pois ) {
        if (pois != null) {
            for (ArrayList<RpcPoi> poiList : pois) {
                if (poiList != null) {
                    for (RpcPoi poi : poiList) {
                        poi.lang = lang;
                    }
                }
            }
        }
    }
}
