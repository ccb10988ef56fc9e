/*
 * Variant of AlphaPreGuideInit whose prepare skips the model update check and proceeds directly.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.biz.guide.M.GuideResult;

public class AlphaPreGuideInit2 extends AlphaPreGuideInit {


    public AlphaPreGuideInit2(DFPreGuideAct act) {
        super(act);
    }

    @Override
    public void prepare(GuideResult resultBody) {
        proceedWithResult(resultBody);
    }
}
