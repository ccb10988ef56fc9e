/*
 * Declares an empty public class with no fields or methods.
 */
package com.didi.sdk;

public class test {
}
