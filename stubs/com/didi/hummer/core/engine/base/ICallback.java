// Stand-in for the script engine's (Hummer) native function that scripts call by a global name.
package com.didi.hummer.core.engine.base;

public interface ICallback {
    Object call(Object... args);
}
