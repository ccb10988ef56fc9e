/*
 * Implements ToggleService by passing each call to the matching static method on Apollo, so it
 * holds no state and listener registration lives in Apollo.
 */
package com.didichuxing.apollo.sdk.swarm.impl;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.apollo.sdk.swarm.ToggleService;

public class ToggleServiceImpl implements ToggleService {

    @Override
    public IToggle getToggle(String featureId) {
        return Apollo.getToggle(featureId);
    }

    @Override
    public Boolean allow(String featureId) {
        // The toggle is fetched anew on each call, so the answer reflects Apollo's current toggle
        // for that id.
        return Apollo.getToggle(featureId).allow();
    }

    @Override
    public void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        Apollo.addToggleStateChangeListener(listener);
    }

    @Override
    public void removeToggleStateChangeListener(OnToggleStateChangeListener listener) {
        Apollo.removeToggleStateChangeListener(listener);
    }
}
