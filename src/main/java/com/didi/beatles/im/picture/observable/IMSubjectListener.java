/*
 * Subject side of the observer pair, which registers and unregisters IMObserverListener instances.
 */
package com.didi.beatles.im.picture.observable;

public interface IMSubjectListener {
    void add(IMObserverListener observer);
    void remove(IMObserverListener observer);
}
