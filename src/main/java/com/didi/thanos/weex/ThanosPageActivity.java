/*
 * Default page activity that ThanosBridge launches. It reads the page URL from the
 * "key_bundle_url" extra, or from the intent data when that is empty. Query flags "_navbarHidden"
 * and "isLoading" decide whether the title bar is hidden and whether a progress bar shows during
 * each load. The "defaultJs" extra is passed on as the view's remote URL before loading. Render
 * and refresh callbacks hide the progress bar; an exception reveals an error view. Tapping it
 * either downgrades to a web page and finishes, when the bundle's autoDowngrade is 1, or reloads.
 */
package com.didi.thanos.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.didi.thanos.core_sdk.R;
import com.didi.thanos.weex.model.ThanosBundle;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.UriUtil;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.analysis.OmegaTH;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXSoInstallMgrSdk;

/**
 * 滴滴Thanos页面的Activity实现
 *
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class ThanosPageActivity extends AbsThanosActivity implements WXSDKInstance.NestedInstanceInterceptor {
    private final static String TAG = "ThanosPageActivity";
    private ProgressBar mProgressBar;
    private View mErrorView;
    // Computed once in onCreate, then consulted on every loadUrl call, including retries from the
    // error view.
    private boolean mShowLoading;

    @Override
    public int setContentViewResId() {
        return R.layout.activity_wx_page;
    }

    @Override
    public ThanosView setThanosView() {
        return this.findViewById(R.id.container);
    }

    // Only the exact value "1" hides the title bar. A missing parameter, any other value or a
    // parse failure yields false.
    private static boolean shouldHiddenTitleBar(String url) {
        boolean ret = false;
        try {
            Uri uri = Uri.parse(url);
            ret = "1".equals(uri.getQueryParameter("_navbarHidden"));
        } catch (Exception e) {

        }
        return ret;
    }

    private boolean shouldShowLoading(String url) {
        boolean ret = false;
        try {
            Uri uri = Uri.parse(url);
            ret = "1".equals(uri.getQueryParameter("isLoading"));
        } catch (Exception e) {

        }
        return ret;
    }

    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    // The text argument is ignored; this method only toggles visibility.
    public void showLoading(String text) {
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void loadUrl() {
        // The progress bar shown here is hidden again by onRenderSuccess, onRefreshSuccess or
        // onException.
        if (mShowLoading) {
            showLoading("");
        }
        super.loadUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views are bound before the CPU check, so the fields are set even when onCreate
        // returns early.
        mProgressBar = this.findViewById(R.id.progress);
        mErrorView = this.findViewById(R.id.error_view);

        // 不支持weex,不往下走
        if (!WXSoInstallMgrSdk.isCPUSupport()) {
            return;
        }

        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThanosBundle bundle = getThanosView().getThanosBundle();
                // On downgrade, the "_thanos" query parameter is removed, and the URL is passed as
                // the only argument to the Bridge module's openWebViewURL. An "OMGTHDowngrade"
                // event is tracked with the view's version and module details, and the activity
                // closes. Any other case hides the error view and loads again.
                if (bundle != null && bundle.getAutoDowngrade() == 1) {
                    String url = UriUtil.removeQueryParam(getUrl(), "_thanos");
                    JSONArray params = new JSONArray();
                    params.add(url);
                    getThanosView().callModuleMethod("Bridge", "openWebViewURL", params);

                    new OmegaTH(getThanosView().getThanosVersion(),
                            getThanosView().getModuleId(),
                            getThanosView().getModuleVersion(),
                            getThanosView().getModuleUrl())
                            .trackEvent("OMGTHDowngrade", null);
                    finish();
                } else {
                    mErrorView.setVisibility(View.GONE);
                    loadUrl();
                }
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("key_bundle_url");
        // When neither the extra nor the intent data supplies a URL, onCreate returns without
        // configuring or loading the view.
        if (TextUtils.isEmpty(url)) {
            // 没有传入URL时使用intent的data
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            url = uri.toString();
        }

        boolean hidden = shouldHiddenTitleBar(url);
        if (hidden) {
            hideTitle();
        }
        // Records the page URL as a "thanos_url" page attribute for analytics.
        Omega.putPageAttr(this, "thanos_url", url);
        mShowLoading = shouldShowLoading(url);
        getThanosView().setUrl(url);
        // This is empty when ThanosBridge found a bundle, and null if the activity was started
        // without the extra.
        getThanosView().setRemoteUrl(intent.getStringExtra("defaultJs"));
        loadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        LogUtil.log("onRenderSuccess");
        hideLoading();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        super.onRefreshSuccess(instance, width, height);
        hideLoading();
    }

    // The superclass is not called here. The progress bar is replaced by the error view, whose
    // click handler then decides between downgrading and retrying.
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogUtil.log("onException:"+errCode+",msg:"+msg);
        mProgressBar.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    // Nested instances are deliberately ignored.
    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        // 不处理嵌套的instance
    }
}
