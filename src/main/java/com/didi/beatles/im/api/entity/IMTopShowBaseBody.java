package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * The body of a top card; each card style has its own subclass.
 */
public class IMTopShowBaseBody implements Serializable {
}
