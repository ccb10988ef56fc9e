/*
 * Strategy for the pre-guide step: prepare on a guide response, and launch a bioassay screen.
 */
package com.didichuxing.diface.biz.preguide;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.guide.M.GuideResult;

public interface IPreGuideInit {

    void prepare(GuideResult guideResult);

    void startBioassay(DFBaseAct act, GuideResult guideResult);
}
