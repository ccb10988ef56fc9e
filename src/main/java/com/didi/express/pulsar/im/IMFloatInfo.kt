package com.didi.express.pulsar.im

/**
 * One row of the float bar's "driverList": which order and driver it belongs to and what the bar
 * shows for it.
 */
class IMFloatInfo {
    var orderId: String? = null
    var driverUid: String? = null
    var type: Int = 0
    var carTitle: String? = null
    var carDesc: String? = null
}
