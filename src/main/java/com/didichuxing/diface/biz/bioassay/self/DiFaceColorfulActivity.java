package com.didichuxing.diface.biz.bioassay.self;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.guide.M.GuideResult;

/**
 * Colourful-light liveness page (plan 4). It opens only once the in-house face engine has started (its licence
 * check passed); otherwise the check ends with FAILED_ALPHA_SDK.
 */
public class DiFaceColorfulActivity extends DiFaceBioassayActivity {

    public static void start(DFBaseAct act, GuideResult guideResult) {
        startOnceEngineStarted(act, guideResult, DiFaceColorfulActivity.class);
    }
}
