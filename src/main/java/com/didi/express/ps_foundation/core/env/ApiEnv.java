/*
 * Source-retention annotation for methods, fields and parameters that hold an int environment
 * value, declaring the three allowed constants 0, 1 and 2; the compiler drops it, so it never
 * exists at run time.
 */
package com.didi.express.ps_foundation.core.env;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface ApiEnv {
    public static final int ENV_ZERO = 0;
    public static final int ENV_ONE = 1;
    public static final int ENV_TWO = 2;

}
