/*
 * One processing step mapping a typed parameter to a wrapped result.
 */
package com.didi.dimina.starbox.module.jsbridge.gift;

public abstract class Interceptor<PARAM, RESULT> {
    public abstract InterceptorResult<RESULT> intercept(PARAM param) throws Exception;
}
