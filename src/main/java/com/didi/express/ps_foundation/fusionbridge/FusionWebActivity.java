/*
 * Exposes WebActivity under a router scheme, host and path, adding no behaviour of its own.
 */
package com.didi.express.ps_foundation.fusionbridge;

import androidx.annotation.Keep;

import com.didi.drouter.annotation.Router;
import com.didi.express.ps_foundation.webview.WebActivity;

@Keep
@Router(scheme = "didifreight", host = "one", path = "/webview")
public class FusionWebActivity extends WebActivity {
}
