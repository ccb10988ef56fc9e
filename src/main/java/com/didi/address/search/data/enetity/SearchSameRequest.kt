/*
 * Captures the parameters a search was sent with, so a later reply can be matched against the
 * current ones.
 */
package com.didi.address.search.data.enetity

/**
 * 搜索参数相同有效
 * 1、关键字相同有效，2、addressType相同有效，3、addressType=5时，类型也要相同
 */
class SearchSameRequest(var query: String?, var addressType: Int, var subType: Int) {
    fun  matches(query: String?, addressType: Int, subType: Int): Boolean {
        if (this.query == query && this.addressType == addressType) {
            // For example, stored ("a",5,1) matches ("a",5,1) but not ("a",5,2), while stored
            // ("a",3,1) matches ("a",3,9).
            if (this.addressType == 5) {
                return this.subType == subType
            }
            return true;
        }
        return false
    }
}
