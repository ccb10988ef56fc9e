/*
 * Holds one process-wide int in a static field, read and written through static accessors with no
 * locking.
 */
package com.didi.express.ps_foundation.core.env;

public class Env {
    public static int env;

    public static int getEnv() {
        return env;
    }

    public static void setEnv(int env) {
        Env.env = env;
    }
}
