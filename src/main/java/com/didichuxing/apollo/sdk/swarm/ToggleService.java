/*
 * Declares feature toggles by feature id: fetch a toggle, ask whether it allows the feature, and
 * add or remove state-change listeners.
 */
package com.didichuxing.apollo.sdk.swarm;

import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

public interface ToggleService {
    public IToggle getToggle(String featureId);

    public Boolean allow(String featureId);

    public void addToggleStateChangeListener(OnToggleStateChangeListener listener);

    public void removeToggleStateChangeListener(OnToggleStateChangeListener listener);

}
