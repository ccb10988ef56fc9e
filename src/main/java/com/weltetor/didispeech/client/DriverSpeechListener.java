package com.weltetor.didispeech.client;

import android.content.Intent;

/**
 * What a speech client tells its user, on the main thread. Statuses: 1001 ready to listen, 1003
 * input level (a Float 0..1), 1005 end of speech, 1006 partial result and 1007 final result (the
 * recogniser's JSON text), 2002 wake word heard. Errors carry the recogniser's code (1001 no
 * record permission, 2001/2002 network, 3001-3007 server, 4002 no speech, 5001 no wake model).
 */
public interface DriverSpeechListener {

    /**
     * The session's settings: "pid" (int) and "app_param" (JSON text); "url" may name the
     * recognition server.
     */
    Intent configCallBack();

    void onEventStatusChange(int status, Object object);

    void onError(int errorCode, Object object);
}
