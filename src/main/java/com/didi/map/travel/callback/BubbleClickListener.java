package com.didi.map.travel.callback;

/**
 * Told when a route bubble is clicked.
 */
public interface BubbleClickListener {
}
