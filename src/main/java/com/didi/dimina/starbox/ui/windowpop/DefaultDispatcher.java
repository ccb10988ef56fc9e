/*
 * Routes each Dispatcher call to GlobalDispatcher, so the work runs on that one shared background
 * thread.
 */
package com.didi.dimina.starbox.ui.windowpop;

public class DefaultDispatcher implements Dispatcher {
    @Override
    public void postDelayed(Runnable runnable, long delay) {
        GlobalDispatcher.postDelayed(runnable, delay);
    }

    @Override
    public void post(Runnable runnable) {
        GlobalDispatcher.post(runnable);
    }

}
