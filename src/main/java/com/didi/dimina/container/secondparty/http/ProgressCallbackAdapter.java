/*
 * Adapts ProgressResponseBody's progress listener to NetworkService.ITaskCallback, passing each
 * current and total pair to the wrapped callback unchanged.
 */
package com.didi.dimina.container.secondparty.http;

import com.didi.dimina.container.service.NetworkService;

public final class ProgressCallbackAdapter implements ProgressResponseBody.ProgressListener {
  public final NetworkService.ITaskCallback callback;

  public ProgressCallbackAdapter(NetworkService.ITaskCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onProgress(long current, long total) {
    this.callback.onProgress(current, total);
  }
}
