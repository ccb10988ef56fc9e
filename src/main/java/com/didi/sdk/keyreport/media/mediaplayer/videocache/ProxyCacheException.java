/*
 * Checked exception for video cache failures. Each constructor appends a fixed version suffix to
 * the message, and the cause-only form uses a generic message.
 */
package com.didi.sdk.keyreport.media.mediaplayer.videocache;

/**
 * Base exception related to the video cache.
 */
public class ProxyCacheException extends Exception {

  private static final String LIBRARY_VERSION = ". Version: 1.0";

  public ProxyCacheException(String message) {
    super(message + LIBRARY_VERSION);
  }

  public ProxyCacheException(String message, Throwable cause) {
    super(message + LIBRARY_VERSION, cause);
  }

  public ProxyCacheException(Throwable cause) {
    super("No explanation error." + LIBRARY_VERSION, cause);
  }
}
