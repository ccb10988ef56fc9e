package com.didi.dimina.starbox.module.jsbridge;

/**
 * The toolbox's console of the mini program's logs.
 */
public class VConsoleJSBridge {
}
