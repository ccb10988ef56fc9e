package com.valrelin.hummer.inter;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;

/**
 * What a Hummer page's host hears of its life: the script evaluated, the page rendered or not,
 * and bad page parameters.
 */
public interface IMFEPage {

    void onEvaluateAfter(HummerContext hmContext, JSValue container);

    void onPageRenderSucceed(HummerContext hmContext, JSValue container);

    void onPageRenderFailed(Exception e);

    void onParamError(Exception e);
}
