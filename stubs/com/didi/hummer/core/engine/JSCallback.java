// Stand-in for the script engine's (Hummer) handle on a script function; no JS runs here, so a
// callback is whatever Java object the caller hands to the context in place of the function.
package com.didi.hummer.core.engine;

public interface JSCallback {
    Object call(Object... params);
}
