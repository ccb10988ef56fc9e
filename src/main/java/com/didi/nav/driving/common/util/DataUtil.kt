/*
 * Builds new FilterItemInfo objects and lists from existing ones, using each entry's own clone()
 * for nested items.
 */
package com.didi.nav.driving.common.util

import com.sdk.poibase.model.search.FilterItemInfo

object DataUtil {
    /**
     * Assigns each listed field onto a fresh instance, so only the valueList container is newly
     * built.
     */
    fun copyItem(filterItemInfo: FilterItemInfo): FilterItemInfo {
        val copy = FilterItemInfo()
        copy.name = filterItemInfo.name
        copy.extend = filterItemInfo.extend
        copy.selected = filterItemInfo.selected
        copy.showAble = filterItemInfo.showAble
        copy.paramName = filterItemInfo.paramName
        copy.maxLevel = filterItemInfo.maxLevel
        copy.multiChoice = filterItemInfo.multiChoice
        // A null or empty valueList is not carried over, so the copy keeps whatever valueList a
        // new FilterItemInfo starts with.
        if (filterItemInfo.valueList != null && filterItemInfo.valueList.size > 0) {
            val valueListCopy = ArrayList<FilterItemInfo>()
            val it = filterItemInfo.valueList.iterator()
            while (it.hasNext()) {
                valueListCopy.add(it.next().clone())
            }
            copy.valueList = valueListCopy
        }
        return copy
    }

    fun copyItemList(arrayList: ArrayList<FilterItemInfo>?): ArrayList<FilterItemInfo>? {
        // Null and empty input both give null, not an empty list, so callers must handle null.
        if (arrayList == null || arrayList.size <= 0) {
            return null
        }
        val copies = ArrayList<FilterItemInfo>()
        val it = arrayList.iterator()
        while (it.hasNext()) {
            copies.add(it.next().clone())
        }
        return copies
    }
}
