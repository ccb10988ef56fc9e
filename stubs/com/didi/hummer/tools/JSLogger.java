// Stand-in for the script engine's (Hummer) script log: console output is handed to the logger
// the settings give.
package com.didi.hummer.tools;

public class JSLogger {

    public interface Logger {
        void log(int level, String msg);
    }
}
