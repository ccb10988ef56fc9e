package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

/** Result part of an answer that carries nothing beyond its code. */
public class ResultNothing implements Serializable {
}
