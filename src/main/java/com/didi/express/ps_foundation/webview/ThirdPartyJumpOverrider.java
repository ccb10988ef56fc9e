/*
 * Decides, for each WebView navigation, whether the URL is handed to Android as a VIEW intent
 * instead of being loaded in the page. The constructor reads a comma-separated list of scheme
 * prefixes once, from the "webview_scheme_intercept" Apollo toggle. shouldOverrideUrlLoading then
 * handles the "openbrowse" prefix, lets http, https and ftp load normally, and launches intents
 * for whitelisted prefixes.
 */
package com.didi.express.ps_foundation.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.didi.express.ps_foundation.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyJumpOverrider
        implements OverrideUrlLoader {

    /**
     * Holds the prefixes that shouldOverrideUrlLoading matches with startsWith. It is filled only
     * in the constructor. A missing toggle or an empty param leaves it empty, so only the
     * openbrowse path can intercept a URL.
     */
    public List<String> schemeWhiteList = new ArrayList<String>();

    public ThirdPartyJumpOverrider() {
        IToggle toggle = Apollo.getToggle("webview_scheme_intercept");
        if (toggle != null) {
            String whiteList = toggle.getExperiment().getParam("whiteList", "");
            if (whiteList != null && whiteList.length() > 0) {
                // The split does not trim, so "foo, bar" yields "foo" and " bar".
                String[] splitList = whiteList.split(",");
                for (String scheme : splitList) {
                    schemeWhiteList.add(scheme);
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            String url) {
        if (TextUtil.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("openbrowse")) {
            try {
                Uri uri = Uri.parse(url);
                String urlValue = uri.getQueryParameter("uri");
                if (urlValue == null || urlValue.isEmpty()) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(urlValue));
                intent.setPackage(WsgSecInfo.packageName(view.getContext()));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                ToastHelper.showShortInfo(view.getContext(),
                        R.string.webview_app_not_install);
            }
        }
        if (url.startsWith("http://") || url.startsWith("https://") ||
                url.startsWith("ftp://")) {
            return false;
        }

        for (String scheme : schemeWhiteList) {
            if (url.startsWith(scheme)) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(WsgSecInfo.packageName(view.getContext()));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.showShortInfo(view.getContext(),
                            R.string.webview_app_not_install);
                }

                // Returns true even when the launch failed, so the WebView never loads a
                // whitelisted URL itself.
                return true;
            }
        }
        return false;
    }
}
