package com.didi.beatles.im.event;


/**
 * The message list may change its height again.
 */
public class IMMessageUnlockRecyclerViewEvent {

}
