/*
 * A marker for service methods that is kept at runtime; the empty default for contentType leaves
 * the serializer's type in place.
 */
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** HTTP Get; contentType overrides the serializer's content type. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Get {

    String contentType() default "";
}
