package com.didichuxing.diface.gauze.http.data;

import java.io.Serializable;

/** The result of the mask-face guide (dd_mask_guide). */
public class GauzeGuideResult implements Serializable {
}
