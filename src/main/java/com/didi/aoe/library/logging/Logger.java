/*
 * The three-level logging contract used by the model client and interpreters.
 */
package com.didi.aoe.library.logging;

/**
 * 日志接口
 */
public interface Logger {

    void debug(String msg);

    void info(String msg);

    void error(String msg);

}
