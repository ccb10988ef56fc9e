package com.didi.dimina.starbox.module.jsbridge;

/**
 * Facts about the running mini program for the toolbox.
 */
public class DMMinaInfoSubJSBridge {
}
