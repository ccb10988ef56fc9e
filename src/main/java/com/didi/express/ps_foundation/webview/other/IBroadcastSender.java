/*
 * Declares one callback that receives an Intent to be broadcast.
 */
package com.didi.express.ps_foundation.webview.other;

import android.content.Intent;

public interface IBroadcastSender {
    void sendBroadcast(Intent intent);
}
