/*
 * Supplies empty animation callbacks so subclasses override only those they need.
 */
package com.didi.map.sdk.assistant.util;

public class SimpleAnimatorListener {

    public void onAnimationUpdate(int value){}

    public void onAnimationStart(){}

    public void onAnimationEnd(){}
}
