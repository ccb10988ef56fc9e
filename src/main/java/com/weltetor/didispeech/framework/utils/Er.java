package com.weltetor.didispeech.framework.utils;

/**
 * Reads engine error strings of the form "code#message", e.g. "2001#can't connect to network".
 */
public final class Er {
    private Er() {}

    /** The code before '#', or -1 when there is none. */
    public static int parseCode(String error) {
        if (error == null) {
            return -1;
        }
        int sep = error.indexOf('#');
        try {
            return Integer.parseInt((sep < 0 ? error : error.substring(0, sep)).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The text after '#', or the whole string when there is no '#'. */
    public static String parseMessage(String error) {
        if (error == null) {
            return "";
        }
        int sep = error.indexOf('#');
        return sep < 0 ? error : error.substring(sep + 1);
    }
}
