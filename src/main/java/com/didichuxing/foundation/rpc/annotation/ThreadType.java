package com.didichuxing.foundation.rpc.annotation;

/** Thread a callback runs on. */
public enum ThreadType {
    MAIN, WORKER
}
