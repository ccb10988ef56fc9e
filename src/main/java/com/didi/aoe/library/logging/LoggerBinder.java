/*
 * Factory hook that makes a Logger for a given name or path; LoggerFactory calls it to build its
 * loggers.
 */
package com.didi.aoe.library.logging;

/**
 * 日志处理
 */
@FunctionalInterface
public interface LoggerBinder {

  Logger create(String path);

}
