package com.didichuxing.diface.biz.bioassay.self_liveness;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self.DiFaceBioassayActivity;
import com.didichuxing.diface.biz.guide.M.GuideResult;

/**
 * Action liveness page of the first engine generation (plan 3). It opens only once the in-house face engine has
 * started (its licence check passed); otherwise the check ends with FAILED_ALPHA_SDK.
 */
public class DiFaceSelfLivenessActivity extends DiFaceBioassayActivity {

    public static void start(DFBaseAct act, GuideResult guideResult) {
        startOnceEngineStarted(act, guideResult, DiFaceSelfLivenessActivity.class);
    }
}
