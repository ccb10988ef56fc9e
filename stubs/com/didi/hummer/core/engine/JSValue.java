// Stand-in for the script engine's (Hummer) handle on a script object: the "this" of a component
// created by the script's Base constructor, known by its object id. No JS runs here: the functions
// a script object carries are the callbacks native code or a test sets on it under a name.
package com.didi.hummer.core.engine;

import com.didi.hummer.core.engine.base.IObjectOperator;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSValue implements IObjectOperator {

    private final long objID;
    private int protectCount;
    private final Map<String, Object> properties = new LinkedHashMap<>();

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

    /** Sets a property (a JSCallback stands for a function). */
    public void set(String key, Object value) {
        properties.put(key, value);
    }

    public Object get(String key) {
        return properties.get(key);
    }

    @Override
    public Object callFunction(String funcName, Object... args) {
        Object function = properties.get(funcName);
        return function instanceof JSCallback ? ((JSCallback) function).call(args) : null;
    }
}
