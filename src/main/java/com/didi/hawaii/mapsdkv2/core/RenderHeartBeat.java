/*
 * Lifecycle contract: start, stop and resume take an id; pause and shutDown take none.
 */
package com.didi.hawaii.mapsdkv2.core;

interface RenderHeartBeat {
    void start(int id);

    void stop(int id);

    void resume(int id);

    void pause();

    void shutDown();
}
