/*
 * Field annotation with a name that defaults to empty, kept in class files but not visible to
 * runtime reflection.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Assign {

    String name() default "";

}
