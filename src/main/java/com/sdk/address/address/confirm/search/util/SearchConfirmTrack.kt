/*
 * Reports analytics events for the drop-off map selection page and the suggestion tips bar through
 * Omega.trackEvent. Each companion function builds a fresh HashMap from the PoiSelectParam plus
 * its own arguments and sends it under a fixed event name. Nothing is kept between calls. Nullable
 * string inputs are written as empty strings, so the keys each function puts are always present.
 * The page-type numbers 2 and 3 are private and reachable only through their getters.
 */
package com.sdk.address.address.confirm.search.util

import com.didichuxing.omega.sdk.Omega
import com.sdk.poibase.PoiSelectParam

class SearchConfirmTrack {
    companion object {
        fun trackPageEnter(paramForPageEnter: PoiSelectParam<*, *>) {
            val map = HashMap<String, Any>()
            // A missing user-info callback or uid gives an empty passenger id.
            val passengerId = paramForPageEnter.getUserInfoCallback?.uid ?: ""
            map.put("passenger_id", passengerId)
            Omega.trackEvent("map_wyc_select_dropoff_map_page_en", map)
        }

        fun trackTipsBarSwitch(paramForPageEnter: PoiSelectParam<*, *>, mCurSearchId: String?, isShowSearch: Boolean) {
            val map = HashMap<String, Any>()
            // Only address types 1, 2 and 5 set page_id; any other type sends the event without
            // that key.
            when (paramForPageEnter.addressType) {
                1 -> map.put("page_id", "indvpickup")
                2 -> map.put("page_id", "indvdestination")
                5 -> map.put("page_id", "waypoint")
            }
            map.put("entrance_page_id", paramForPageEnter.entrancePageId?:"")
            val passagerId = paramForPageEnter.getUserInfoCallback?.uid?: ""
            // This event and the tips bar click use the key passager_id, while the page and
            // drop-off events use passenger_id. Keep each spelling when editing, because the key
            // is sent exactly as written.
            map.put("passager_id", passagerId)
            // Sent as the integer 1 or 0 rather than as a boolean.
            map.put("is_have_search_button", if (isShowSearch) 1 else 0)
            map.put("searchid", mCurSearchId?:"")
            Omega.trackEvent("map_wyc_sug_tipsbar_sw", map)
        }

        fun trackTipsBarClick(paramForPageEnter: PoiSelectParam<*, *>, mCurSearchId: String?) {
            val map = HashMap<String, Any>()
            when (paramForPageEnter.addressType) {
                1 -> map.put("page_id", "indvpickup")
                2 -> map.put("page_id", "indvdestination")
                5 -> map.put("page_id", "waypoint")
            }
            map.put("entrance_page_id", paramForPageEnter.entrancePageId?: "")
            val passagerId = paramForPageEnter.getUserInfoCallback?.uid?: ""
            map.put("passager_id", passagerId)
            map.put("searchid", mCurSearchId?: "")
            Omega.trackEvent("map_wyc_sug_tipsbar_ck", map)
        }

        fun trackPageDuration(paramForPageEnter: PoiSelectParam<*, *>, pageDuration: Long) {
            val map = HashMap<String, Any>()
            val passengerId = paramForPageEnter.getUserInfoCallback?.uid?:""
            map.put("passenger_id", passengerId)
            // Divides in float, so 2500 is sent as 2.5 and 750 as 0.75.
            map.put("pub_page_duration", pageDuration / 1000.0f)
            Omega.trackEvent("map_wyc_select_dropoff_map_page_ex", map)
        }

        /**
         * Every string argument is nullable, and each null becomes an empty value rather than a
         * missing key.
         */
        fun trackDropoffMove(paramForPageEnter: PoiSelectParam<*, *>,pinCurrentDropoffId: String?, pinCurrentDropoffName: String?, currentCardOptNum: String?, moveReason: String?, absorbType: String?, mCurSearchId: String?) {
            val map = HashMap<String, Any>()
            val passengerId = paramForPageEnter.getUserInfoCallback?.uid?:""
            map.put("passenger_id", passengerId)
            map.put("caller_id", paramForPageEnter.callerId?:"")
            map.put("pin_current_dropoff_id", pinCurrentDropoffId ?: "" )
            map.put("pin_current_dropoff_name", pinCurrentDropoffName?:"")
            map.put("current_card_opt_num", currentCardOptNum?:"")
            map.put("move_reason", moveReason?:"")
            map.put("absorb_type", absorbType ?: "")
            map.put("searchid", mCurSearchId ?: "")
            Omega.trackEvent("map_wyc_select_dropoff_map_page_dropoff_move_ck", map)
        }

        fun trackDropoffConfirmClick(paramForPageEnter: PoiSelectParam<*, *>, dropoffMapPageType: Int, poiId: String?, poiName: String?, dropoffId: String, dropoffName: String, mCurSearchId: String?) {
            val map = HashMap<String, Any>()
            map.put("passenger_id", paramForPageEnter.getUserInfoCallback?.uid?:"")
            // Sent as the raw integer.
            map.put("dropoff_map_page_type", dropoffMapPageType)
            map.put("poi_id", poiId?: "")
            map.put("poi_name", poiName?: "")
            // dropoffId and dropoffName are non-null and put as given, unlike the nullable poi
            // fields.
            map.put("dropoff_id", dropoffId)
            map.put("dropoff_name", dropoffName)
            map.put("searchid", mCurSearchId ?: "")
            Omega.trackEvent("map_wyc_select_dropoff_map_page_dropoff_confirm_ck", map)
        }

        fun trackPoiClick(
            paramForPageEnter: PoiSelectParam<*, *>,
            dropoffMapPageType: Int,
            type : Int,
            poiId: String?,
            poiName: String?,
            query: String?,
            mCurSearchId: String?
        )
        {
            val map = HashMap<String, Any>()
            map.put("passenger_id", paramForPageEnter.getUserInfoCallback?.uid?:"")
            map.put("dropoff_map_page_type", dropoffMapPageType)
            // The click type goes under click_type as an unmapped integer.
            map.put("click_type", type)
            map.put("poi_id", poiId?:"")
            map.put("poi_name", poiName?:"")
            map.put("query", query?:"")
            map.put("searchid", mCurSearchId?:"")
            Omega.trackEvent("map_wyc_select_dropoff_map_page_poi_ck", map)
        }

        /**
         * Returns 2; getPageTypeConfirm below returns 3.
         */
        fun getPageTypeSearch(): Int {
            return pageTypeSearch
        }

        fun getPageTypeConfirm(): Int {
            return pageTypeConfirm
        }

        /**
         * The companion's initialisation assigns these before any getter can read them, even
         * though they are declared after the getters.
         */
        private val pageTypeSearch = 2
        private val pageTypeConfirm = 3
    }


}
