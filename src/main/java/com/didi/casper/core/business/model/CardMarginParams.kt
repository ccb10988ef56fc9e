package com.didi.casper.core.business.model

/**
 * Mutable card margin sizes, each defaulting to 0.
 */
data class CardMarginParams(
    var marginLeft: Int = 0,
    var marginTop: Int = 0,
    var marginRight: Int = 0,
    var marginBottom: Int = 0
)
