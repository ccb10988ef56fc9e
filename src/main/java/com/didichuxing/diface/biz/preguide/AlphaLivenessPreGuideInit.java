/*
 * Pre-guide step that acts directly on the guide response, as AlphaPreGuideInit2 does, and
 * launches DiFaceSelfLivenessActivity as its bioassay screen.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self_liveness.DiFaceSelfLivenessActivity;
import com.didichuxing.diface.biz.guide.M.GuideResult;

public class AlphaLivenessPreGuideInit extends AlphaPreGuideInit2 {

    public AlphaLivenessPreGuideInit(DFPreGuideAct act) {
        super(act);
    }

    @Override
    public void startBioassay(DFBaseAct act, GuideResult guideResult) {
        DiFaceSelfLivenessActivity.start(act, guideResult);
    }
}
