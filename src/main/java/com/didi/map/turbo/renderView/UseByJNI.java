/*
 * Marker annotation for methods, types and fields; SOURCE retention means it leaves no trace at
 * run time.
 */
package com.didi.map.turbo.renderView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({
        ElementType.METHOD,
        ElementType.TYPE,
        ElementType.FIELD
})
public @interface UseByJNI {

}
