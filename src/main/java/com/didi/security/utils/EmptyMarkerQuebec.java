/*
 * Empty final class: it declares no fields or methods and cannot be subclassed.
 */
package com.didi.security.utils;

public final class EmptyMarkerQuebec {
}
