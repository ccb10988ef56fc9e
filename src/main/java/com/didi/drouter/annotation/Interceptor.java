/*
 * Marks a type as a router interceptor; priority and cache default to zero and global to false,
 * and all stay invisible to runtime reflection.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark a router interceptor
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Interceptor {

    int priority() default 0;

    boolean global() default false;

    int cache() default 0;
}
