package com.didi.express.pulsar.dimina

/**
 * Told by [PulsarDiminaNavigator] when the mini-program wants to leave its last page.
 */
interface PulsarNavigatorListeners {
    /** [lastBackTime] is the time of the last page pop, 0 if none happened. */
    fun onDiminaExit(lastBackTime: Long)
}
