/*
 * Marker type for value-returning tasks; it adds nothing to Callable.
 */
package com.didi.sdk.the_one_executors.job;

import java.util.concurrent.Callable;

public interface TheOneCallable<T> extends Callable<T> {
}
