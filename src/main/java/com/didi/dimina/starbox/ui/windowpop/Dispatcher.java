/*
 * Runs tasks now or after a delay in milliseconds, on a thread each implementation chooses.
 */
package com.didi.dimina.starbox.ui.windowpop;

public interface Dispatcher {
    void post(Runnable runnable);
    void postDelayed(Runnable runnable, long delay);

}
