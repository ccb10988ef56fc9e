/*
 * Holds the optional list of cards that one settings page displays.
 */
package com.didi.express.pulsar.model

data class SettingData(
    var cardModelList: List<CardItemModel>? = null
)
