package com.didichuxing.diface.biz.preguide.m;

import java.io.Serializable;

/** The model-update answer: where the new liveness models are, empty when none is newer. */
public class ModelUpdateResult implements Serializable {
    public String newModelUrl;
}
