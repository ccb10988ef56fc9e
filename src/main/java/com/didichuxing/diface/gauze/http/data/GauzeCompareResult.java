package com.didichuxing.diface.gauze.http.data;

import java.io.Serializable;

/** The result of the mask-face verify (dd_mask_verify). */
public class GauzeCompareResult implements Serializable {
}
