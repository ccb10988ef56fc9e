package com.didi.didipay.web;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.web.hybird.DidipayFusionUtils;
import com.didi.didipay.web.hybird.DidipayWebView;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.valrelin.function.container.MFEBaseActivity;

/**
 * The pay SDK's web page: loads the url of the DidipayWebParams it is opened with
 * ("didipay_extra_key_model") in a DidipayWebView, whose bridge serves the pay modules. Back goes
 * back in the page's history first. A page opened by a DidipayPageSDK flow answers that flow's
 * callback when it closes, with cancel unless the page answered it already; the cashier page
 * (TRANSPARENT) answers DidipayTask through its own bridge, and a page started for a result
 * answers its caller.
 */
@Router(path = "/activity/didipay/web")
@Service(alias = "ALIAS_DIDI_PAY_WEB", function = IDidiPayTargetActivity.class)
public class DidipayWebActivity extends MFEBaseActivity implements IDidiPayTargetActivity {

    private DidipayWebView webView;
    private DidipayWebParams webParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webParams = (DidipayWebParams) getIntent().getSerializableExtra("didipay_extra_key_model");
        if (webParams == null || TextUtils.isEmpty(webParams.url)) {
            finish();
            return;
        }
        DidipayFusionUtils.registerFusionModules();
        setContentView(R.layout.didipay_web_activity);
        webView = findViewById(R.id.didipay_web_acitivity_webview);
        findViewById(R.id.didipay_web_activity_title_back).setOnClickListener(v -> onBackPressed());
        webView.loadUrl(webParams.url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webParams != null && getCallingActivity() == null && webParams.pageType != PageType.TRANSPARENT) {
            DidipayPageSDK.CalledCallBack callBack = DidipayPageSDK.getCallBack();
            if (callBack != null && !callBack.called()) {
                callBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, "cancel", null);
            }
            DidipayPageSDK.clearCallBack();
        }
        super.onDestroy();
    }

    @Override
    public String getRavenId() {
        return "1193";
    }
}
