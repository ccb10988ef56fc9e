package com.didi.unifylogin.utils;

public class LoginConstants {
    /** When the user started typing the code. */
    public static long firstTime;
}
