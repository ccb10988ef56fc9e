package com.didi.drn.impl;

import com.facebook.react.ReactHost;

/**
 * Holds the script runtime host made ahead of time (one), until a page takes it.
 */
public class PrepareReactInstancePool extends SamplePool<ReactHost> {

    public PrepareReactInstancePool() {
        super(1);
    }
}
