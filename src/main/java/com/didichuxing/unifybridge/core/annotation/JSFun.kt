package com.didichuxing.unifybridge.core.annotation;

/** Marks a module method callable from JS under the given name. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class JSFun(val value: String)
