package com.didi.dimina.container.bridge.blankscreen;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kinds of blank page a blank-screen report tells of.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({BlankType.NONE, BlankType.WHITE, BlankType.PARTIAL})
public @interface BlankType {
    /** The page shows content. */
    int NONE = 0;
    /** The page shows nothing at all. */
    int WHITE = 1;
    /** Only part of the page rendered. */
    int PARTIAL = 2;
}
