/*
 * Turns a value into a result of the same type and, like Operator, may throw
 * CloneNotSupportedException.
 */
package com.didi.aoe.extensions.support.common;

public interface Processor<T> {

    T process(T data) throws CloneNotSupportedException;
}
