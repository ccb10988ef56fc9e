/*
 * Provides one lazily created shared tracker that holds a tag, plus a helper that reads a caller's
 * method name from the stack.
 */
package com.didi.beatles.im.debug;

public class IMMethodTracker {
    private static final boolean OPEN = false;

    private static final String TRACK = "ImMethod";

    private String mTag;

    private static IMMethodTracker mTracker;

    private IMMethodTracker(String tag){
        this.mTag = tag;
    }

    /**
     * The first call's tag wins, and later calls return that same instance and ignore their
     * argument.
     */
    public static IMMethodTracker newInstance(String tagSuffix){
        if (mTracker == null){
            mTracker = new IMMethodTracker(tagSuffix);
        }
        return mTracker;
    }

    public void track(String msg){
    }

    public void track(){
    }

    public void track(Object... args){
    }

    private static String getMethodName(){
        StackTraceElement[] elements = new Exception().getStackTrace();
        // Index 2 skips this method and its direct caller.
        return elements[2].getMethodName();
    }
}
