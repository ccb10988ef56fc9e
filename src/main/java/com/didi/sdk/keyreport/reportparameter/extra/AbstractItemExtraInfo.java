package com.didi.sdk.keyreport.reportparameter.extra;

import java.io.Serializable;

/** Base of the per-report extra data; travels with the report item. */
public abstract class AbstractItemExtraInfo implements Serializable {
}
