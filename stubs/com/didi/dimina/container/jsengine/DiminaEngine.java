// Stand-in for the mini-program container's native V8 JS engine (a native library no registry serves): keeps the scripts and interfaces it is given, runs no JS.
package com.didi.dimina.container.jsengine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in: records what the container loads into the engine so the container can run
 * without the native library; no script is executed.
 */
public class DiminaEngine implements JSEngine {

    private final boolean debuggable;
    private final List<String> sourceNames = new ArrayList<>();
    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private boolean released;

    public DiminaEngine(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public synchronized void executeScript(String script, String sourceName) {
        if (released) {
            throw new IllegalStateException("engine released");
        }
        sourceNames.add(sourceName);
    }

    @Override
    public synchronized void addJavascriptInterface(Object object, String name) {
        interfaces.put(name, object);
    }

    public synchronized List<String> getExecutedSources() {
        return new ArrayList<>(sourceNames);
    }

    public synchronized Object getJavascriptInterface(String name) {
        return interfaces.get(name);
    }

    @Override
    public synchronized void release() {
        released = true;
        interfaces.clear();
    }
}
