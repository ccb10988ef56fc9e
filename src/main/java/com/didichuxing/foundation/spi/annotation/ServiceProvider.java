package com.didichuxing.foundation.spi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a provider of the given service interfaces. Kept at run time: the service
 * loader reads alias and priority from it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {

    Class<?>[] value();

    String alias() default "";

    int priority() default 0;
}
