/*
 * Makes copies of filter items: copyItem builds a new item field by field and calls clone on each
 * child value, while copyItemList clones every element of a list. The copies do not share their
 * value lists with the source.
 */
package com.didi.nav.driving.common.util

import com.sdk.poibase.model.search.FilterItemInfo

object DataUtil {
    fun copyItem(filterItemInfo: FilterItemInfo): FilterItemInfo {
        val filterItemInfo2 = FilterItemInfo()
        filterItemInfo2.name = filterItemInfo.name
        filterItemInfo2.extend = filterItemInfo.extend
        filterItemInfo2.selected = filterItemInfo.selected
        filterItemInfo2.showAble = filterItemInfo.showAble
        filterItemInfo2.paramName = filterItemInfo.paramName
        filterItemInfo2.maxLevel = filterItemInfo.maxLevel
        filterItemInfo2.multiChoice = filterItemInfo.multiChoice
        // When the source has no child values, the copy keeps whatever valueList a new
        // FilterItemInfo starts with, so an empty list is not carried over.
        if (filterItemInfo.valueList != null && filterItemInfo.valueList.size > 0) {
            val arrayList = ArrayList<FilterItemInfo>()
            val it = filterItemInfo.valueList.iterator()
            while (it.hasNext()) {
                arrayList.add((it.next() as FilterItemInfo).clone())
            }
            filterItemInfo2.valueList = arrayList
        }
        return filterItemInfo2
    }

    fun copyItemList(arrayList: ArrayList<FilterItemInfo>?): ArrayList<FilterItemInfo>? {
        // Null and empty input both give null rather than an empty list, so callers must handle
        // null.
        if (arrayList == null || arrayList.size <= 0) {
            return null
        }
        val arrayList2 = ArrayList<FilterItemInfo>()
        val it = arrayList.iterator()
        while (it.hasNext()) {
            arrayList2.add((it.next() as FilterItemInfo).clone())
        }
        return arrayList2
    }
}
