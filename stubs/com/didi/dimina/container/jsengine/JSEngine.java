// Stand-in for the mini-program container's native JS engine module (V8 binding, not served by any registry): the engine interface.
package com.didi.dimina.container.jsengine;

/**
 * A JS runtime the container runs a mini program's service (logic) layer in.
 */
public interface JSEngine {

    /** Runs a script; sourceName names it in errors. */
    void executeScript(String script, String sourceName);

    /** Exposes a Java object to scripts under a global name. */
    void addJavascriptInterface(Object object, String name);

    void release();
}
