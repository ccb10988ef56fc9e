package com.didi.map.core.element;

/**
 * What a click on an engine bubble reports: the id of the event it belongs to.
 */
public abstract class BaseClickBubbleParam {
    public long eventId;
}
