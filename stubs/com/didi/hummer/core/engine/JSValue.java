// Stand-in for the script engine's (Hummer) handle on a script object: the "this" of a component
// created by the script's Base constructor, known by its object id. No JS runs here.
package com.didi.hummer.core.engine;

public class JSValue {

    private final long objID;
    private int protectCount;

    public JSValue(long objID) {
        this.objID = objID;
    }

    /** Keeps the script object alive while native code holds it. */
    public void protect() {
        protectCount++;
    }

    public void unprotect() {
        if (protectCount > 0) {
            protectCount--;
        }
    }
}
