package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;

/**
 * Runs after a launch Intent has been handed to the router (or dropped), before the dispatcher
 * finishes.
 */
public interface IEndProcessor {
    void process(Activity activity, Intent intent);
}
