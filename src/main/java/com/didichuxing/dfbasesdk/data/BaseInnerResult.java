package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

/** Base of the data objects inside server responses. */
public class BaseInnerResult implements Serializable {
}
