package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an Activity, Fragment or handler as the target of scheme://host/path. Read at build time;
 * the generated route table (loader) carries it to run time.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Router {

    String scheme() default "";

    String host() default "";

    String path();
}
