// Stand-in for the script engine's (Hummer) host-lifecycle interface for components.
package com.didi.hummer.lifecycle;

public interface IFullLifeCycle {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
