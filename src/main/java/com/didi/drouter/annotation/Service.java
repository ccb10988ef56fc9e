package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as implementation of the service types in function, under an alias. cache 0 makes
 * a new instance per lookup, 1 keeps a weak one, 2 keeps one for good. Read at build time; the
 * generated service table (loader) carries it to run time.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Service {

    Class<?>[] function();

    String alias() default "";

    int cache() default 0;
}
