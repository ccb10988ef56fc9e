package com.didi.beatles.im.basemvp;

/**
 * A view a presenter is attached to.
 */
public interface IIMView {
}
