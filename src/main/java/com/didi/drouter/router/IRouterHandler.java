package com.didi.drouter.router;

import androidx.annotation.NonNull;

/**
 * Handles a route in code; registered with DRouter.register, or named by a route table (@Router).
 */
public interface IRouterHandler {

    void handle(@NonNull Request request, @NonNull Result result);
}
