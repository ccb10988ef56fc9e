package com.didichuxing.bigdata.dp.locsdk.trace.data;

/** Where a traced fix came from. */
public enum ETraceSource {
    gps,
    nlp
}
