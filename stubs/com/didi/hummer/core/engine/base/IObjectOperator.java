// Stand-in for the script engine's (Hummer) handle to call into a script object by function name.
package com.didi.hummer.core.engine.base;

public interface IObjectOperator {

    /** Calls the object's function; null when it has none. */
    Object callFunction(String funcName, Object... args);
}
