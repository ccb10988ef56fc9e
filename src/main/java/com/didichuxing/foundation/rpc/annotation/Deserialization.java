/*
 * Declares a runtime-kept method annotation that names a Deserializer class, so reflection can
 * find it on the method and build that class.
 */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.io.Deserializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Deserializer of the response body. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Deserialization {

    /**
     * This must be a Deserializer subtype. There is no default, so each annotated method names
     * one.
     */
    Class<? extends Deserializer> value();
}
