package com.valrelin.hummer.inter;

import com.didi.hummer.context.HummerContext;

/**
 * Registers the components and bridges a page uses on its context, before its script runs.
 */
public interface IMFERegist {

    void initHummerRegister(HummerContext hummerContext);
}
