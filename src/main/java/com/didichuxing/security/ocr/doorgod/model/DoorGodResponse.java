package com.didichuxing.security.ocr.doorgod.model;

import com.didichuxing.dfbasesdk.data.NewBaseResult;

import java.io.Serializable;

/** The gateway's envelope around a door-check answer (apiCode, apiMsg, data.code/message/result). */
public class DoorGodResponse<T extends Serializable> extends NewBaseResult<T> {
}
