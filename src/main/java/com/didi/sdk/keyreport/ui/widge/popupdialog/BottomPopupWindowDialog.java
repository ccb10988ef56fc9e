package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;

/**
 * The event vote popup in the classic style (EventVoteParams.useHaitunNewStyle off). It is the
 * bottom popup of the new style, which serves both.
 */
public class BottomPopupWindowDialog extends DolphinBottomPopupWindowDialog {
    public BottomPopupWindowDialog(Activity context, @NonNull View parent, FixInfo fixInfo, RealTimeInfo realTimeInfo,
                                   @NonNull EventVoteParams eventVoteParams) {
        super(context, parent, fixInfo, realTimeInfo, eventVoteParams);
    }
}
