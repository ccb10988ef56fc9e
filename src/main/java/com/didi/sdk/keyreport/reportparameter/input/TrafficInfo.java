package com.didi.sdk.keyreport.reportparameter.input;

import java.io.Serializable;

/** Traffic-upload config handed in by the driver app: the dialog config as JSON. */
public class TrafficInfo implements Serializable {
    public String JsonStr;

    @Override
    public String toString() {
        return "TrafficInfo{JsonStr='" + JsonStr + "'}";
    }
}
