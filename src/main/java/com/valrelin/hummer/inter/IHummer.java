package com.valrelin.hummer.inter;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSContext;

/**
 * A host of a Hummer page: the page's context and its global script context.
 */
public interface IHummer {

    HummerContext getHmContext();

    JSContext getJsContext();
}
