// Stand-in for the script engine's (Hummer) hook that hears of script exceptions.
package com.didi.hummer.core.exception;

public interface ExceptionCallback {

    void onException(Exception e);
}
