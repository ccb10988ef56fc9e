/*
 * Marker type for result-less tasks; it adds nothing to Runnable.
 */
package com.didi.sdk.the_one_executors.job;

public interface TheOneJob extends Runnable {
}
