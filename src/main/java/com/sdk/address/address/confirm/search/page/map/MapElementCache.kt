package com.sdk.address.address.confirm.search.page.map

import com.didi.common.map.internal.IMapElement
import java.util.concurrent.ConcurrentHashMap

/** The map elements drawn for one tag, with the data they were drawn from. */
class MapElementInfo(val elements: List<IMapElement>, val tag: Any?)

/** The elements the search map has drawn, by tag. */
class MapElementCache {
    private val cache: MutableMap<String, MapElementInfo> = ConcurrentHashMap()

    fun getInfo(tag: String?): MapElementInfo? = tag?.let { cache[it] }

    fun getAllInfos(): Map<String, MapElementInfo> = cache

    fun getElements(tag: String?): List<IMapElement>? = getInfo(tag)?.elements

    fun putElements(tag: String, elements: List<IMapElement>, data: Any?) {
        cache[tag] = MapElementInfo(elements, data)
    }

    fun removeElements(tag: String?) {
        tag?.let { cache.remove(it) }
    }

    fun clear() {
        cache.clear()
    }
}
