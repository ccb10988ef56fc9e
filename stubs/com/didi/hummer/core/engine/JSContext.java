// Stand-in for the script engine's (Hummer) global script context: the global object that native
// code sets values on (e.g. page parameters) and calls functions of.
package com.didi.hummer.core.engine;

public class JSContext extends JSValue {

    public JSContext() {
        super(0);
    }
}
