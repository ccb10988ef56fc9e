/*
 * Pre-guide step that acts directly on the guide response, as AlphaPreGuideInit2 does, and
 * launches DiFaceColorfulActivity as its bioassay screen.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self.DiFaceColorfulActivity;
import com.didichuxing.diface.biz.guide.M.GuideResult;

public class AlphaColorfulPreGuideInit extends AlphaPreGuideInit2 {

    public AlphaColorfulPreGuideInit(DFPreGuideAct act) {
        super(act);
    }

    @Override
    public void startBioassay(DFBaseAct act, GuideResult guideResult) {
        DiFaceColorfulActivity.start(act, guideResult);
    }

}
