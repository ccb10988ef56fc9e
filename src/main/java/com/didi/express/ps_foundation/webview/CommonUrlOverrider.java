/*
 * Decides which WebView navigations leave the page: shouldOverrideUrlLoading matches the URL by
 * prefix and fires a dial or SMS intent, routes one scheme to SchemeDispatcherActivity, or hands
 * the URI to openOrConfirm, returning true in each case. openOrConfirm launches an ACTION_VIEW
 * intent directly when the URI carries didi_skip_interceptor=1 as a query parameter. Otherwise it
 * shows a confirm dialog labelled with the app name, and the dialog's click runs launchUri.
 * Unmatched URLs and any exception return false, so the WebView loads the URL itself. When the
 * pulsar_webview_set_package flag is on, every intent except the SchemeDispatcherActivity one is
 * restricted to the package from WsgSecInfo.packageName.
 */
package com.didi.express.ps_foundation.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.didi.dimina.container.secondparty.util.ApolloUtil;
import com.didi.dimina.container.util.DialogUtils;
import com.didi.express.ps_foundation.R;
import com.didi.sdk.app.scheme.SchemeDispatcherActivity;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class CommonUrlOverrider implements OverrideUrlLoader {

    public static final String DOWNLOAD_PAGE_URL = "https://static.example/webapp/pages/download-page/download.html?type=0";

    /**
     * 跳过拦截弹窗的标记
     */
    private static final String didi_skip_interceptor = "didi_skip_interceptor";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Branches are tested in order and the first match wins; a null url throws inside the
            // try and ends in false.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                    intent.setPackage(WsgSecInfo.packageName(view.getContext()));
                }
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("sms:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                    it.setPackage(WsgSecInfo.packageName(view.getContext()));
                }
                view.getContext().startActivity(it);
                return true;
            } else if (url.startsWith("weixin:")) {
                openOrConfirm(view, Uri.parse(url), "微信");
                return true;
            } else if (url.startsWith("alipays:")) {
                openOrConfirm(view, Uri.parse(url), "支付宝");
                return true;
            } else if (url.startsWith("diditripcard")) {
                Intent intent = new Intent();
                intent.setClass(view.getContext(), SchemeDispatcherActivity.class);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("diditravel:")) {
                openOrConfirm(view, Uri.parse(url), "示例打车");
                return true;
            } else if (url.contains("didipasnger:")) {
                openOrConfirm(view, Uri.parse(url), "示例打车");
                return true;
            } else if (url.toLowerCase().startsWith("OneTravel".toLowerCase())) {
                openOrConfirm(view, Uri.parse(url), "示例打车");
                return true;
            } else if (url.startsWith("mailto:")) {
                openOrConfirm(view, Uri.parse(url), "邮件");
                return true;
            } else if (url.startsWith("unidriver:")) {
                openOrConfirm(view, Uri.parse(url), "示例送货司机");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void openOrConfirm(View view, final Uri uri, final String appName) {
        if (isSkipInterceptor(uri)) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                    intent.setPackage(WsgSecInfo.packageName(view.getContext()));
                }
                // resolveActivity returns null when no installed activity handles the intent,
                // which shows the not-installed toast instead of attempting the launch.
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) { // 可以接收
                    view.getContext().startActivity(intent);
                } else {
                    ToastHelper.showShortInfo(view.getContext(), R.string.webview_app_not_install);
                }
            } catch (Exception e) {
                ToastHelper.showShortInfo(view.getContext(), R.string.webview_app_not_install);
            }
        } else {
            // launchUri runs only when the dialog invokes this click listener.
            DialogUtils.showConfirmDialog(view.getContext(), appName, (dialog, which) -> launchUri(uri, view, dialog, which));
        }
    }

    public static void launchUri(final Uri uri, View view, DialogInterface dialog, int which) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Adds the skip flag to the outgoing intent as an extra.
            intent.putExtra(didi_skip_interceptor, "1");
            if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                intent.setPackage(WsgSecInfo.packageName(view.getContext()));
            }
            if (intent.resolveActivity(view.getContext().getPackageManager()) != null) { // 可以接收
                view.getContext().startActivity(intent);
            } else {
                ToastHelper.showShortInfo(view.getContext(), R.string.webview_app_not_install);
            }
        } catch (Exception e) {
            ToastHelper.showShortInfo(view.getContext(), R.string.webview_app_not_install);
        }
    }

    public final boolean isSkipInterceptor(Uri uri) {
        try {
            return "1".equals(uri.getQueryParameter(didi_skip_interceptor));
        } catch (Exception e) {
            return false;
        }
    }
}
