package com.didichuxing.unifybridge.core.module.params;

import com.didichuxing.unifybridge.core.module.bean.ShowShareEntranceData

/** Parameters of showShareEntrance. */
class ShareEntraceParam {
    var buttons: Array<ShowShareEntranceData.Button?>? = null
}
