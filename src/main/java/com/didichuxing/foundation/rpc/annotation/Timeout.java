/*
 * Declares a runtime-kept annotation for methods and types that holds three timeouts, each of
 * which can be set on its own.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Timeouts of this call in milliseconds; 0 keeps the client's value. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Timeout {

    // All three default to 0, so a use may set only the timeouts it needs to change.
    long connectTimeout() default 0;

    long readTimeout() default 0;

    long writeTimeout() default 0;
}
