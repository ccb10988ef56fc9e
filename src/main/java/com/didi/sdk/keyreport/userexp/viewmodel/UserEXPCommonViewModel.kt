package com.didi.sdk.keyreport.userexp.viewmodel

import androidx.lifecycle.ViewModel
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams
import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog

/** Scoped to the host activity: what ReportEntry hands to the user-experience fragment. */
class UserEXPCommonViewModel : ViewModel() {
    var eventVoteParams: EventVoteParams? = null
    var extendData: IBottomPopupWindowDialog.ExtendData? = null

    fun onDestroy() {
        eventVoteParams = null
        extendData = null
    }
}
