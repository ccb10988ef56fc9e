/*
 * Matches the pictures of a pickup-guide card to POIs by poi id. One function maps each picture's
 * id to its POI, and the other finds the index of a POI's picture.
 */
package com.didi.map.element.card.gallery

import com.sdk.poibase.model.PickupGuidePicCard
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.scene.PicsInfo

object DepartureLiveGalleryUtil {

    /**
     * RpcPoi列表中找到PicsInfo对应的RpcPoi
     */
    fun mapPicsToPois(picCard: PickupGuidePicCard, rpcPoiList: List<RpcPoi>): HashMap<String, RpcPoi> {
        val ret: HashMap<String, RpcPoi> = HashMap()
        picCard.pics.forEach { picInfo ->
            val poi = rpcPoiList.find { it.base_info.poi_id == picInfo.poiId }
            if (poi != null) {
                ret[picInfo.poiId] = poi
            }
        }
        return ret
    }

    /**
     * PicsInfo中找到RpcPoi对应的PicsInfo
     */
    fun findPicIndex(poi: RpcPoi, picCard: PickupGuidePicCard): Int {
        // Returns -1 when no picture has this POI's id.
        return picCard.pics.indexOfFirst { it.poiId == poi.base_info.poi_id }
    }
}
