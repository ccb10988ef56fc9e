package com.didi.casper.core.business.model

/**
 * Mutable card padding sizes, each defaulting to 0.
 */
data class CardPaddingParams(
    var paddingLeft: Int = 0,
    var paddingTop: Int = 0,
    var paddingRight: Int = 0,
    var paddingBottom: Int = 0
)
