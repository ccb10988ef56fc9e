package com.didi.flp;

/** Network-location parameters of the fusion engine; the remote config may overwrite them. */
public class Const {
    /** Interval between two network-location requests, ms. */
    public static long NLP_POST_INTERVAL = 3000L;
    public static long NLP_PARAM_1 = 0L;
    public static long NLP_PARAM_2 = 0L;
    public static long NLP_PARAM_3 = 0L;
}
