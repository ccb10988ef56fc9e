/*
 * WebActivity subclass whose launch helper starts it for a given address by passing a WebViewModel
 * in the intent.
 */
package com.didi.express.ps_foundation.privacy.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebViewModel;

public class PrivacyWebViewActivity extends WebActivity {
    public static void launch(Context context, String url) {
        // A null or empty address starts nothing.
        if ( !TextUtils.isEmpty ( url )) {
            Intent intent = new Intent ( context,PrivacyWebViewActivity.class );
            WebViewModel model = new WebViewModel ();
            model.url = url;
            intent.putExtra ( "web_view_model", model );
            context.startActivity ( intent );
        }
    }
}
