package com.didi.security.wireless;

/** A command for the native security engine, e.g. to read what a collector has just cached. */
public class SecurityMessage {
    public final String cmd;

    private SecurityMessage(String cmd) {
        this.cmd = cmd;
    }

    public static SecurityMessage create(String cmd) {
        return new SecurityMessage(cmd);
    }
}
