package com.didi.beatles.im.event;


/**
 * The user's common words changed.
 */
public class IMCustomWordRefreshEvent {

}
