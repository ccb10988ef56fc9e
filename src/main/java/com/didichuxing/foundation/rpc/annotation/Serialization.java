/*
 * Declares a runtime-kept method annotation that names a Serializer class, so reflection can find
 * it on the method.
 */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.io.Serializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Serializer of the request body. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Serialization {

    /**
     * This must be a Serializer subtype. There is no default, so each annotated method names one.
     */
    Class<? extends Serializer> value();
}
