// Stand-in for the mini-program container's native JS engine module (V8 binding, not served by any registry): the engine kinds.
package com.didi.dimina.container.jsengine;

public enum EngineType {
    V8_ENGINE
}
