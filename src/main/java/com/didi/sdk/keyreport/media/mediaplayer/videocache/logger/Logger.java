/*
 * Logging contract for the video cache with error, warn, info and debug levels. Some overloads
 * also take an exception, an extra argument string, or a date and path for a format string.
 */
package com.didi.sdk.keyreport.media.mediaplayer.videocache.logger;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface Logger {
  void error(@NotNull String text);

  void error(@NotNull String text, @NotNull Exception cause);

  void error(@NotNull String text, @NotNull Throwable cause);

  void warn(@NotNull String text);

  void warn(@NotNull String text, @NotNull Exception cause);

  void warn(@NotNull String text, @NotNull String args);

  void warn(@NotNull String format, @NotNull Date date, @NotNull String path);

  void info(@NotNull String text);

  void debug(@NotNull String text);

}
