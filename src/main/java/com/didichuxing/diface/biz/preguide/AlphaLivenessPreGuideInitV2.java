/*
 * Pre-guide step that acts directly on the guide response, as AlphaPreGuideInit2 does, and
 * launches DiFaceSelfLivenessV2Activity as its bioassay screen.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self_liveness.DiFaceSelfLivenessV2Activity;
import com.didichuxing.diface.biz.guide.M.GuideResult;

public class AlphaLivenessPreGuideInitV2 extends AlphaPreGuideInit2 {

    public AlphaLivenessPreGuideInitV2(DFPreGuideAct act) {
        super(act);
    }

    @Override
    public void startBioassay(DFBaseAct act, GuideResult guideResult) {
        DiFaceSelfLivenessV2Activity.start(act, guideResult);
    }
}
