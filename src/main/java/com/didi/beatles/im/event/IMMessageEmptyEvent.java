package com.didi.beatles.im.event;


/**
 * The message list became empty.
 */
public class IMMessageEmptyEvent {

}
