package com.didi.drouter.router;

import androidx.annotation.NonNull;

/**
 * Handles a route in code; registered with DRouter.register.
 */
public interface IRouterHandler {

    void handle(@NonNull Request request, @NonNull Result result);
}
