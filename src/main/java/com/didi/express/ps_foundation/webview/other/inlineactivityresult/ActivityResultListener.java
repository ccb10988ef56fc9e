/*
 * Callback that receives a single activity result together with the request code it was started
 * with.
 */
package com.didi.express.ps_foundation.webview.other.inlineactivityresult;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
