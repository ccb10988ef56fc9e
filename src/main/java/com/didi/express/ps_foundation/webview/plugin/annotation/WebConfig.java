/*
 * Runtime-retained annotation for types, carrying a topic string that defaults to empty and can be
 * read back by reflection.
 */
package com.didi.express.ps_foundation.webview.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebConfig {
    String topic() default "";
}
