package com.didichuxing.unifybridge.core.module.bean;

/** The buttons JS asks the share panel to show. */
class ShowShareEntranceData {
    class Ext {
        var appId: String? = null
        var path: String? = null
        var miniprogramType: Int? = null
    }

    class Data {
        var title: String? = null
        var content: String? = null
        var phone: String? = null
        var type: String? = null
        var url: String? = null
        var img: String? = null
        var ext: Ext? = null
    }

    class Button {
        var name: String? = null
        var type: String? = null
        var data: Data? = null
    }
}
