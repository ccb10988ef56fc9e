package com.didichuxing.apollo.sdk;

/**
 * A feature toggle: whether the feature is allowed, and the experiment (group and parameters) it
 * carries. The one-letter methods are the short names some callers use for the same two reads.
 */
public interface IToggle {

    boolean allow();

    IExperiment getExperiment();

    /** Same as {@link #allow()}. */
    default boolean a() {
        return allow();
    }

    /** Same as {@link #getExperiment()}. */
    default IExperiment c() {
        return getExperiment();
    }

    /** Same as {@link #allow()}. */
    default boolean bkr() {
        return allow();
    }

    /** Same as {@link #getExperiment()}. */
    default IExperiment bks() {
        return getExperiment();
    }
}
