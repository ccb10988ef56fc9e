/*
 * Annotation holding two int codes, 0 and 1, kept in class files only.
 */
package com.sdk.address.address;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MiniBusType {
    int TYPE_STANDARD = 0;
    int TYPE_CHARTER = 1;
}
