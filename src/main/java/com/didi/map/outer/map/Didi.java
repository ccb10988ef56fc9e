/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.didi.map.outer.map;

public class Didi {
}
