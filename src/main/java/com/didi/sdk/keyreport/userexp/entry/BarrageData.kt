/*
 * Serializable holder of a required url plus optional content and type strings.
 */
package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable

class BarrageData(
    var url: String, var content: String?, var type: String?
) : Serializable{
}
