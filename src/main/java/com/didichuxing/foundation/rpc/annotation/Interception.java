/*
 * Declares a runtime-kept annotation for methods and types that lists interceptor classes, so
 * reflection can read them at run time.
 */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Interceptors of this call, outermost first. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Interception {

    // The order of the array matters. The language also allows an empty array.
    Class<? extends RpcInterceptor>[] value();
}
