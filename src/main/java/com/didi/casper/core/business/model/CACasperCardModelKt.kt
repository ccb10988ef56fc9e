/*
 * Turns each JSON array element into a CACasperCardModel through parseFromJson, keeping the
 * array's order and count.
 */
package com.didi.casper.core.business.model

import org.json.JSONArray

fun JSONArray.arrayToList(): List<CACasperCardModel> =
    mutableListOf<CACasperCardModel>().apply {
        for (i in 0 until length()) {
            val cardEntity = CACasperCardModel().apply {
                parseFromJson(optJSONObject(i))
            }
            add(cardEntity)
        }
    }
