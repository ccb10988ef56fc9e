package com.didi.webx.entity

/**
 * The position a page was entered from, as sent to the server (copied field by field from
 * [Xpos]).
 */
class InnerXpos {
    var resName: String = ""
    var elementName: String = ""
    var xspm: String = ""
    var index: Int = 0
    var componentId: Int = 0
    var prodKey: String = ""
    var indexKey: Int = -1
}
