/*
 * Hosts a hybrid web page and chooses one of two paths in onCreate. When isNew holds and the
 * runtime class is exactly WebActivity, a WebFragmentGen2 (or SchemeDispatchWebFragment) is added
 * to a container and gets the back, result and permission events; the activity's own view fields
 * stay unset. Otherwise the activity inflates its own layout, sets up the title bars, error page
 * and BaseWebView in initViews, and loads the model url after adding common parameters and
 * optionally removing token and ticket. Script calls reach updateUI with a target string that
 * drives the title bar, share dialog, background web view and screenshots. Lifecycle events are
 * passed to the web view and to the callbacks that PageLifeCycleModule holds.
 */
package com.didi.express.ps_foundation.webview;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.permission.PermissionContext;
import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.dimina.container.secondparty.util.ApolloUtil;
import com.didi.dimina.container.util.DialogUtils;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.store.IRegister;
import com.didi.drouter.store.RouterKey;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.fusionbridge.FusionTimeRecorder;
import com.didi.express.ps_foundation.fusionbridge.FusionUrlRecorder;
import com.didi.express.ps_foundation.fusionbridge.module.ContactModule;
import com.didi.express.ps_foundation.fusionbridge.module.DacheAssistModule;
import com.didi.express.ps_foundation.fusionbridge.module.FusionBridgeModule;
import com.didi.express.ps_foundation.fusionbridge.module.PageLifeCycleModule;
import com.didi.express.ps_foundation.fusionbridge.module.ShareEntranceModule;
import com.didi.express.ps_foundation.fusionbridge.module.ShareModule;
import com.didi.express.ps_foundation.fusionbridge.module.SugPageModule;
import com.didi.express.ps_foundation.fusionbridge.module.VoIPModule;
import com.didi.express.ps_foundation.fusionbridge.module.WebTitleModule;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.raven.PSRaven;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.other.GuideUtil;
import com.didi.express.ps_foundation.webview.other.MultiLocaleStore;
import com.didi.express.ps_foundation.webview.permission.PermissionDescUtil;
import com.didi.express.ps_foundation.webview.store.WebConfigStore;
import com.didi.express.ps_foundation.webview.tool.WebURLWriter;
import com.didi.express.ps_foundation.webview.tool.WebViewToolDialog;
import com.didi.express.ps_foundation.webview.tool.WebViewToolModel;
import com.didi.express.ps_foundation.webview.tool.WebViewUtils;
import com.didi.express.ps_foundation.webview.util.AppUtils;
import com.didi.express.ps_foundation.webview.util.UrlBuilder;
import com.didi.onehybrid.container.BaseHybridableActivity;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.address.util.LogUtils;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.thanos.weex.ThanosBridge;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.feedback.shake.ShakeSdk;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseHybridableActivity implements PermissionContext {
    /**
     * Page configuration read by almost every method. onCreate replaces it with the model or url
     * taken from the intent, and the default instance only keeps field reads from failing before
     * that.
     */
    protected WebViewModel mFusionWebModel = new WebViewModel();
    /**
     * Assigned at the end of initViews from getFusionBridge, so it stays null on the fragment
     * path; onPause passes the pause to it when it is set.
     */
    protected FusionBridgeModule mJsBridge;
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_WEB_VIEW_MODEL = "web_view_model";
    /**
     * Any broadcast with this action reaches the receiver from registerCloseReceiver, which closes
     * the page with RESULT_OK.
     */
    public static final String ACTION_INTENT_BROADCAST_CLOSE = "action_intent_broadcast_close";

    public static final String KEY_COUPON_ID = "getSelectedCouponID";

    /**
     * Script callbacks keyed by the scheme-specific part of the model url. The
     * "is_backgroundchanged" target fills it, and notifyPageState reads it with the same key, so
     * both sides must see the same mFusionWebModel.url.
     */
    HashMap<String, CallbackFunction> callbackFunctionHashMap = new HashMap<>();


    private BaseWebView mWebView;
    private WebTitleBar mWebTitleBar;
    private List<WebViewToolModel> mWebViewToolModelList;
    private DiDiWebViewClient mDiDiWebViewClient = null;
    /**
     * Consulted by ToneWebViewClient.shouldOverrideUrlLoading. initViews adds CommonUrlOverrider
     * and then TicketUrlOverrider, and subclasses can add more through addOverrideUrlLoader.
     */
    private OverrideUrlLoaderSet mUrlOverriders = new OverrideUrlLoaderSet();
    private View mRootView; // Web页布局主View
    private ImageButton mBtnFloatingBack; // Web页返回键

    // Web加载错误页UI元素
    private View mErrorView;
    private ImageView mErrorImage;
    private TextView mErrorText;
    private TextView mErrorReloadBtn;

    /**
     * Set only on the fragment path. While it is in use, mWebView, the title bars and the
     * recorders stay null, so every method that touches them guards or is reached only on the
     * other path.
     */
    private WebFragmentGen2 webFragmentGen2;

    /**
     * True once script has set the title through "web_title". onPageStarted clears it for each new
     * page, and onPageFinished then leaves the document title alone so it does not overwrite the
     * script's title.
     */
    private boolean mTitleByJs = false;
    private FileChooserManager mFileChooserManager;

    private Logger logger = LoggerFactory.getLogger("WebActivity");

    /**
     * Extra attributes for the back event, stored by the "add_webback_event" target; while it is
     * null, reportBackEventAndBroadcast only logs and sends no analytics event.
     */
    private JSONObject jsonObjectAddBackEventData = null;
    /**
     * Both recorders are created only on the own-layout path of onCreate, before initViews.
     * loadUrlWithTracking and the ToneWebViewClient callbacks use them without null checks.
     */
    private FusionTimeRecorder mFusionTimeRecorder;
    private FusionUrlRecorder mFusionUrlRecorder;

    private SpeechRecSDK mSpeechRec;
    private BroadcastReceiver mBroadcastReceiver = null;
    public static final String TAG = "WebActivity";
    private ScreenOrientationMonitor mOrientationMonitor; // 屏幕横竖屏切换处理者

    private static final String ClassName = "com.didi.express.ps_foundation.webview.WebActivity";
    private Intent resultIntent;

    /**
     * Set first in onCreate and passed to the fragment in its arguments as "pageCreateTimeStamp".
     */
    private long mPageOnCreateTimeStamp = -1L;

    public void addOverrideUrlLoader(OverrideUrlLoader overrideUrlLoader) {
        mUrlOverriders.addLoader(overrideUrlLoader);
    }

    /**
     * Extra page hooks that a subclass installs through reSetWebViewClient. ToneWebViewClient
     * calls each one after its own handling of the matching event, so a hook sees the title and
     * error page already updated.
     */
    public interface DiDiWebViewClient {
        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onPageFinished2(WebView view, String url);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * isImmersive is set by parseUrlNavStyle. isAnimating blocks a second title-bar toggle while
     * one runs. isTitleBarHide flips only when an animation ends. mTitleBarHeight stays 0 until
     * the bar has been laid out.
     */
    private boolean isImmersive;
    private boolean isAnimating;
    private boolean isTitleBarHide;
    private int mTitleBarHeight;
    private ImmersiveWebTitleBar mImmersiveWebTitleBar;
    private WebViewToolDialog webViewToolDialog;

    /**
     * Value of the ut_nav_style query parameter of the model url; only "dark" and "light" change
     * the layout.
     */
    private String ut_nav_style = null;

    /**
     * Starts true and is narrowed in onCreate to the case where the runtime class is exactly
     * WebActivity, so any subclass always uses the own-layout path.
     */
    private boolean isNew = true;

    /**
     * The url must be non-null, because indexOf is called on it directly; the result keeps any
     * fragment intact while addCommonParams adds query parameters.
     */
    public String appendQueryParams(String url) {
        String resultUrl = url;
        // 携带url带fragment要判断在？之前还是之后，解决携带 # 造成后面的参数不识别问题
        int questionMarkIndex = url.indexOf('?');
        int pondIndex = url.indexOf('#');

        if (questionMarkIndex != -1 && pondIndex != -1 && pondIndex < questionMarkIndex) {// 在?之前的#
            resultUrl = url.contains("#/") ? url.replace("#/", "$$") : url;
            resultUrl = addCommonParams(resultUrl);
            if (resultUrl.contains("$$")) {
                resultUrl = resultUrl.replace("$$", "#/");
            }
        } else if (pondIndex != -1) {
            String fragment = url.substring(pondIndex);

            String mainUrl = url.substring(0, pondIndex);
            mainUrl = addCommonParams(mainUrl);
            resultUrl = mainUrl + fragment;
        } else {
            resultUrl = addCommonParams(url);
        }

        return resultUrl;
    }

    /**
     * 上报返回/关闭的Omega事件，并广播页面关闭
     */
    public final void reportBackEventAndBroadcast(boolean isOnlyBack, boolean isOnlyClose) {
        // Every stored attribute is copied as a string through optString. Back from the title bar
        // or the floating button passes (true, false), which gives onBackPressed=false. The system
        // back passes (false, false), which gives onBackPressed=true. Close passes (false, true),
        // which makes both flags true.
        if (jsonObjectAddBackEventData != null) {
            Map<String, Object> omegaEventValue = new HashMap<String, Object>();
            Iterator<String> it = jsonObjectAddBackEventData.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObjectAddBackEventData.optString(key);
                omegaEventValue.put(key, value);
            }
            omegaEventValue.put("onBackPressed", !isOnlyBack);
            omegaEventValue.put("onClosePressed", isOnlyClose);

            logger.info("WebActivity addWebBackEvet事件属性:" + omegaEventValue.toString());
            Omega.trackEvent("nav_webview_back_click", omegaEventValue);
        } else {
            logger.debug("WebActivity addWebBackEvent has not addevent listner");
        }

        // 通知其他Activity onBack事件的发生
        Intent intent = new Intent("web_activity_close");
        // A process-local broadcast with its own action name. It is separate from
        // ACTION_INTENT_BROADCAST_CLOSE, so it does not trigger this activity's close receiver.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 根据配置追加运营/公参
     */
    public final String addCommonParams(String url) {
        // Any exception while parsing or rewriting is logged, and the url given is returned
        // unchanged.
        try {
            final Uri uri = Uri.parse(url);
            Uri resultUrl = uri;

            // Only urls that WebConfigStore allows get base parameters, the token or lang. The
            // custom parameters below are added to every url.
            if (WebConfigStore.getInstance().isAllowedUrl(url, this)) {
                // Base parameters win when either flag is set, with isPriorityUrlParam passed to
                // the writer. Otherwise the token is only rewritten when the raw url string
                // contains "token" anywhere and neither source flag on the model is set.
                if (mFusionWebModel.isPostBaseParams
                        || mFusionWebModel.isAddCommonParam) {
                    resultUrl = WebURLWriter.appendBaseParams(resultUrl, null, mFusionWebModel.isPriorityUrlParam);
                } else if (url.contains("token")
                        && !mFusionWebModel.isFromBuiness
                        && !mFusionWebModel.isFromPaypal) {
                    // The recorder is marked before the token value is replaced with the current
                    // login token.
                    mFusionUrlRecorder.markTokenAppended();
                    resultUrl = WebURLWriter.replaceQueryParameter(resultUrl, "token", LoginProxy.getInstance().getToken4());
                }

                // lang=?
                if (!url.contains("lang=")) {
                    final String defLocale = MultiLocaleStore.getInstance().getDefaultLocale();
                    resultUrl = resultUrl.buildUpon().appendQueryParameter("lang", defLocale).build();
                }
            }

            // Custom parameters from the model are added last, after the allow-list branch.
            resultUrl = WebURLWriter.appendCustomParams(resultUrl, mFusionWebModel.customparams);
            return resultUrl.toString();
        } catch (Exception e) {
            logger.info("appendQueryParamsInternal error:" + url);
        }
        return url;
    }

    /**
     * 添加userAgent，可继承重写
     */
    public void appendUserAgent(FusionWebView fusionWebView) {

    }

    public void cancelProgressDialog() {
        if (mWebView != null) {
            mWebView.dismissProgressDialog();
        }

    }

    /**
     * Hook called by loadUrlWithTracking with the final url, after parameters are added and token
     * or ticket removed, just before the web view loads it.
     */
    public void onLoadUrl(String url) {

    }

    /**
     * 通过Router传值控制是否要close页面
     */
    private IRegister closePageRegister;
    private final IRouterHandler statusChangedForCloseHandler = new IRouterHandler() {
        @Override
        public void handle(@NonNull Request request, @NonNull Result result) {
            // 若订单状态有改变就直接关闭web页面
            Object isStatusChagned = request.getExtra().get("isStatusChanged");
            // Only a Boolean true under "isStatusChanged" closes the page, with RESULT_CANCELED; a
            // missing key, false or a value of another type is ignored.
            if (isStatusChagned instanceof Boolean && ((Boolean) isStatusChagned)) {
                PSLog.logMessage("WebActivity closed by orderstatus changed");
                finishWithResultCodeCanceled();
            }
        }
    };

    /**
     * Sends {"appState": "<code>"} to the callback registered for the current page url.
     * onWindowFocusChanged passes 0 when focus is gained and 1 when it is lost; nothing is sent
     * when no callback was registered.
     */
    public final void notifyPageState(int stateCode) {
        logger.info("changePageStateToWebView:" + stateCode);
        if (callbackFunctionHashMap.containsKey(getSchemeSpecificPart())) {
            CallbackFunction callbackFunction = callbackFunctionHashMap.get(getSchemeSpecificPart());
            JSONObject jsonObject = new JSONObject();
            try {
                if (callbackFunction != null) {
                    jsonObject.put("appState", "" + stateCode);
                    callbackFunction.onCallBack(jsonObject);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result codes come from invokeEntrance: 0 complete, 1 error, 2 cancel. The same jsonObject is
     * changed and reused for each result of one dialog. The native callback fires first, then the
     * named H5 method gets the JSON string when the name is non-empty.
     */
    public final void callbackShareResult(String channelId, String callBack, JSONObject jsonObject, int result, CallbackFunction function) {

        try {
            jsonObject.put("share_result", result);
            jsonObject.put("channel", ShareModule.getChannelName(channelId));
        } catch (JSONException e) {

        }
        if (function != null) {
            function.onCallBack(jsonObject);
        }
        if (!TextUtils.isEmpty(callBack)) {
            getFusionBridge().callH5Method(callBack, jsonObject.toString());
        }
    }

    /*
     * 判断titlebar的状态，0为显示，-titlebar高度为隐藏
     * */
    public final ValueAnimator animateTitleBarMargin(int fromTopMargin, int toTopMargin) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromTopMargin, toTopMargin);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebTitleBar.getLayoutParams();
                LogUtils.d(TAG, "getAnimatedValue(): " + animation.getAnimatedValue());
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                mWebTitleBar.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                isTitleBarHide = !isTitleBarHide;
                if (isTitleBarHide) {
                    mWebTitleBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                if (isTitleBarHide) {
                    WebActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mWebTitleBar.setVisibility(View.VISIBLE);

                } else {
                    WebActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * 以取消结果关闭页面
     */
    public void finishWithResultCodeCanceled() {
        // 向调用者返回取消结果
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 以动画隐藏或显示标题栏
     */
    public final void toggleTitleBarAnimated(final boolean isOnlyBack) {
        int startMargin = 0;
        int endMargin = 0;

        // Before the first layout pass the height is 0, so the work is posted to run after layout
        // when getHeight is real; the measured height is also cached for later toggles.
        if (mTitleBarHeight == 0) {
            mWebTitleBar.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBarHeight = mWebTitleBar.getHeight();
                    int START_WITHOUT_HEIGHT = isOnlyBack ? 0 : -mTitleBarHeight;
                    int END_WITHOUT_HEIGHT = isOnlyBack ? -mTitleBarHeight : 0;
                    animateTitleBarMargin(START_WITHOUT_HEIGHT, END_WITHOUT_HEIGHT);
                }
            });
        } else {
            startMargin = isOnlyBack ? 0 : -mTitleBarHeight;
            endMargin = isOnlyBack ? -mTitleBarHeight : 0;
            animateTitleBarMargin(startMargin, endMargin);
        }
    }

    /**
     * Unchecked cast: the caller's E must match the model actually read from the intent, or a
     * ClassCastException occurs where the result is used.
     */
    public <E extends WebViewModel> E getData() {
        return (E) mFusionWebModel;
    }

    /**
     * Returns null on the fragment path, where no own web view exists; callers in this class use
     * it only on the own-layout path.
     */
    public FusionBridgeModule getFusionBridge() {
        if (mWebView == null) {
            return null;
        }
        return (FusionBridgeModule) mWebView.getExportModuleInstance(FusionBridgeModule.class);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1f;    //1 设置正常字体大小的倍数
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    public View getRootView() {
        return mRootView;
    }

    public String getSchemeSpecificPart() {
        String schemeSpecificPart;
        try {
            schemeSpecificPart = Uri.parse(mFusionWebModel.url).getSchemeSpecificPart();
        } catch (Exception e) {
            schemeSpecificPart = mFusionWebModel.url;
        }
        return schemeSpecificPart;
    }

    public ScreenOrientationMonitor getScreenOrientationMonitor() {
        return mOrientationMonitor;
    }

    public WebTitleBar getWebTitleBar() {
        return mWebTitleBar;
    }

    /**
     * 后退操作。
     * <p>
     * 在WebView的历史记录中向前查找与当前地址不同、且不是about:blank的记录并后退到该处；
     * 无网且当前页面是about:blank时直接关闭页面。
     * 没有可后退的记录且finishIfNoHistory为true时关闭页面。
     * @return 是否已处理后退
     */
    public boolean goBack(boolean finishIfNoHistory) {
        // The share entrance and error page are hidden first, so a back taken from the error page
        // shows web content again; the title-bar part hidden by showErrorPage is restored.
        hideEntrance();
        if (null != mErrorView) {
            mErrorView.setVisibility(View.GONE);
            mWebTitleBar.setPartVisibility(16, View.VISIBLE);
        }
        boolean rst = false;

        // A snapshot of the history. Each item is looked up at the snapshot's current index plus
        // the offset, for example index 3 with offset -1 reads item 2.
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();

        String lastUrl = mWebView.getUrl();
        // The offset walks -1, -2, ... while the WebView says it can move that far, so the loop
        // ends at the oldest entry.
        for (int offset = -1; mWebView.canGoBackOrForward(offset); offset--) {

            // 无网且当前是空白页时，直接结束当前页面
            if (TextUtils.equals(lastUrl, "about:blank") && !NetUtil.isAvailable(this)) {
                finishWithResultCodeOK();
                rst = true;
                break;
            }

            // The index moves with the offset, so each pass looks one entry further back.
            int currentIndex = webBackForwardList.getCurrentIndex() + offset;
            WebHistoryItem backWebHistoryItem = webBackForwardList.getItemAtIndex(currentIndex);

            if (backWebHistoryItem != null) {
                String backHistoryItemUrl = backWebHistoryItem.getUrl();
                String currentUrl = mWebView.getUrl();
                if (TextUtils.isEmpty(backHistoryItemUrl)) {
                    backHistoryItemUrl = "about:blank";
                }

                // 和当前地址相同时停止查找，按没有可后退记录处理
                if (backHistoryItemUrl.equals(currentUrl)) {
                    break;
                }

                // 已到历史首条且地址与当前相同时同样停止查找
                if (((currentIndex == 0) && currentUrl.equals(backWebHistoryItem.getUrl()))) {
                    break;
                }
            }


            String originalUrl = null;
            if ((backWebHistoryItem != null)) {
                originalUrl = backWebHistoryItem.getUrl();
            }

            // Entries equal to the starting url or to about:blank are skipped. For history [A,
            // about:blank, B] at B: offset -1 is blank and skipped, offset -2 is A, and
            // goBackOrForward(-2) runs. For [A, B, B] at B, offset -1 equals the current url and
            // stops the search at once.
            if ((originalUrl != null) && (!TextUtils.equals(originalUrl, lastUrl)) && !TextUtils.equals(originalUrl, "about:blank")) {
                mWebView.goBackOrForward(offset);
                rst = true;
                break;
            }
        }

        // With no usable entry found, the page closes with RESULT_OK and any result intent, but
        // only when the caller asked for that.
        if (!rst && finishIfNoHistory) {
            finishWithResultCodeOK();
        }

        return rst;
    }

    /**
     * Returns true only when script has registered a title-bar callback through WebTitleModule.
     * The back handlers then skip native back navigation entirely and let the page decide.
     */
    public final boolean invokeTitleBarCallback() {
        WebTitleModule webTitleModule = (WebTitleModule) mWebView.getExportModuleInstance(WebTitleModule.class);
        if (webTitleModule == null) {
            return false;
        }
        CallbackFunction callbackFunction = webTitleModule.getCallbackFunction();
        if (callbackFunction == null) {
            return false;
        }
        callbackFunction.onCallBack();
        return true;
    }

    /**
     * Hides the more button on whichever title bar this page uses; showEntrance shows it again.
     */
    public void hideEntrance() {
        logger.debug("hideEntrance");
        if (isImmersive) {
            mImmersiveWebTitleBar.setMoreIvVisibility(View.GONE);
        } else {
            mWebTitleBar.setMoreBtnVisibility(View.GONE);
        }

    }

    public void hideProgressBar() {
        if (mWebView != null) {
            mWebView.setNeedShowProgressBar(false);
        }
    }

    /**
     * 解析ut_nav_style参数，light或dark时使用沉浸式标题栏
     */
    public final void parseUrlNavStyle() {
        // A parse failure returns here, before any theme change, so the page stays non-immersive.
        try {
            Map<String, String> params = UrlBuilder.parseQueryParams(mFusionWebModel.url);
            if (params.containsKey("ut_nav_style")) {
                ut_nav_style = params.get("ut_nav_style");
            }
        } catch (Exception e) {
            logger.info("PraseQueryParams Error" + mFusionWebModel.url);
            return;
        }
        // Only the exact strings "dark" and "light" turn on immersive mode, both on the activity
        // and on the model that is handed to the web view settings.
        if ("dark".equals(ut_nav_style) || ("light".equals(ut_nav_style))) {
            this.isImmersive = true;
            this.mFusionWebModel.isImmersive = true;
        }
        // onCreate calls this before setContentView, so the immersive theme applies to the layout
        // being inflated.
        if (isImmersive) {
            setTheme(com.didi.express.ps_foundation.R.style.StatusCompactStyle);
        }
    }

    public void invokeEntrance() {
        invokeEntrance(null);
    }

    /**
     * ratio is height over width. A view 500 wide and 1000 high has curRatio 2. A ratio of 1.5
     * keeps the width and sets the height to 500*1.5=750. A ratio of 3 keeps the height and sets
     * the width to 1000/3=333.
     */
    public final void layoutBackgroundWebView(float ratio, String url) {
        if (mBackgroundWebView != null) {
            final ViewGroup.LayoutParams layoutParams = mBackgroundWebView.getLayoutParams();
            float curRatio = (float) mBackgroundWebView.getHeight() / (float) mBackgroundWebView.getWidth();

            if (ratio >= curRatio) {
                layoutParams.width = (int) (mBackgroundWebView.getHeight() / ratio);
            } else {
                layoutParams.height = (int) (mBackgroundWebView.getWidth() * ratio);
            }
            mBackgroundWebView.setLayoutParams(layoutParams);
            mBackgroundWebView.loadUrl(url);
        }
    }

    /**
     * Created lazily behind the main web view and used as the screenshot source by takeScreenShot;
     * destroyBackgroundWebView clears it.
     */
    private FusionWebView mBackgroundWebView;

    /**
     * An empty url does nothing. The view is created only once, and only when the main web view's
     * parent is a FrameLayout, where it is inserted at index 0 so it sits beneath.
     */
    public final void loadBackgroundWebView(String url, float ratio) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mBackgroundWebView == null && (mWebView != null) && (mWebView.getParent() instanceof FrameLayout)) {
            mBackgroundWebView = new FusionWebView(this);
            mBackgroundWebView.setId(R.id.background_webview);
            FrameLayout parentView = (FrameLayout) mWebView.getParent();
            parentView.addView(mBackgroundWebView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        if (mBackgroundWebView != null) {

            // Posted so the layout runs after the new view has been measured; before that its
            // width and height are 0.
            mBackgroundWebView.post(() -> layoutBackgroundWebView(ratio, url));

        }

    }

    /**
     * 处理url网址，并加载FusionWebView
     */
    public final void loadUrlWithTracking(final String url) {
        mFusionTimeRecorder.recordLoadUrl();
        try {

            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("version", isNew ? "new" : "old");
            eventValue.put("page", getClass().getName());
            eventValue.put("url", url);
            Omega.trackEvent("tech_web_container_version", eventValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        final String appendUrl = appendQueryParams(url);
        final String finalUrl = removeTokenFromUrl(appendUrl);
        onLoadUrl(finalUrl);
        mWebView.loadUrl(finalUrl);

    }

    /**
     * Replaces any earlier hooks; passing null turns them off, since each callback site checks for
     * null.
     */
    public void reSetWebViewClient(DiDiWebViewClient didiWebViewClient) {
        mDiDiWebViewClient = didiWebViewClient;

    }

    /**
     * Registered once from onCreate and unregistered in onDestroy. From API 33 on, the export flag
     * must be given for this kind of registration, so the flagged overload is used there.
     */
    public final void registerCloseReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTENT_BROADCAST_CLOSE);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishWithResultCodeOK();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * The PermissionContext methods below simply pass each request to this activity, so permission
     * results arrive in onRequestPermissionsResult.
     */
    @Override
    public void requestPermissionsByPermissionContext(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * The view is destroyed and detached, and the field is cleared, so later calls do nothing and
     * loadBackgroundWebView can build a new one.
     */
    public final void destroyBackgroundWebView() {
        if (mBackgroundWebView != null) {
            mBackgroundWebView.removeAllViews();
            mBackgroundWebView.destroy();
            ((ViewGroup) mBackgroundWebView.getParent()).removeView(mBackgroundWebView);
            mBackgroundWebView = null;
        }

    }


    /**
     * With the remote toggle off, the url is returned unchanged. With it on, each name is checked
     * as a substring of the whole url, and only then is that query parameter passed through
     * WebURLWriter.removeQueryParameter.
     */
    public final String removeTokenFromUrl(String finalUrl) {
        if (Apollo.getToggle("app_webview_removetoken_switch").allow()) {
            final Uri finalUri = Uri.parse(finalUrl);
            Uri resultUrl = finalUri;

            // token参数去除
            if (finalUrl.contains("token")) {
                resultUrl = WebURLWriter.removeQueryParameter(resultUrl, "token");
            }

            // ticket参数去除
            if (finalUrl.contains("ticket")) {
                resultUrl = WebURLWriter.removeQueryParameter(resultUrl, "ticket");
            }

            return resultUrl.toString();
        }
        return finalUrl;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On the fragment path every result goes to the fragment and none is handled here.
        if (isNew) {
            webFragmentGen2.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // Each request code is routed to the module or manager that started it, and codes not
        // listed are ignored. Image results are forwarded only on RESULT_OK, while contact,
        // address and assist results are forwarded whatever the result code.
        switch (requestCode) {
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
                mFileChooserManager.onActivityResult(requestCode, resultCode, intent);
                break;
            case 100:
            case 101:
                if (resultCode == RESULT_OK) {
                    FusionBridgeModule mJsBridge = (FusionBridgeModule) mWebView.getExportModuleInstance(FusionBridgeModule.class);
                    mJsBridge.handleChooseImageResult(requestCode, resultCode, intent);
                }
                break;
            case 1020:
                //通讯录控件交互
                ContactModule contactModule = (ContactModule) mWebView.getExportModuleInstance(ContactModule.class);
                if (contactModule != null) {
                    contactModule.handleContactResult(resultCode, intent);
                }
                break;
            case 106:
            case 102:
                // the address pages: sug page and home/company page
                SugPageModule sugPageModule = (SugPageModule) mWebView.getExportModuleInstance(SugPageModule.class);
                if (sugPageModule != null) {
                    sugPageModule.onActivityResult(requestCode, resultCode, intent);
                }
                break;
            case DacheAssistModule.REQUEST_CODE_DACHE_CALL_SUG:
            case DacheAssistModule.REQUEST_CODE_DEPARTURE_CONFIRM:
                DacheAssistModule dacheModule = (DacheAssistModule) mWebView.getExportModuleInstance(DacheAssistModule.class);
                if (dacheModule != null) {
                    dacheModule.onActivityResult(requestCode, resultCode, intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The class is checked again here, so a subclass never hands back to a fragment even if
        // isNew were set.
        if (isNew && (ClassName.equals(this.getClass().getName()))) {
            if (webFragmentGen2 != null) {
                webFragmentGen2.onBackPressed();
            }
            return;
        }
        // A script title-bar callback takes priority; otherwise the page goes back, or closes when
        // no history is left, and the back event is reported.
        if (!invokeTitleBarCallback()) {
            goBack(true);
            reportBackEventAndBroadcast(false, false);
            if (mSpeechRec != null) mSpeechRec.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The open share dialog is told about the change before the framework handles it.
        if (webViewToolDialog != null) {
            webViewToolDialog.onConfigurationChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before anything else so the fragment's load timing starts at creation.
        mPageOnCreateTimeStamp = System.currentTimeMillis();
        PSLog.logMessage("WebActivity WebActivity onCreate");
        // The theme is set before super.onCreate so it applies to the window; the paths below may
        // set another.
        setTheme(R.style.GlobalActivityTheme);

        super.onCreate(savedInstanceState);
        PSLog.logMessage("--> launch, WebActivity onCreate");
        // The slide transition is used unless a subclass returns true from
        // shouldOverridePendingTransition.
        if (!shouldOverridePendingTransition()) {
            overridePendingTransition(R.anim.slide_in, com.didi.express.ps_foundation.R.anim.slide_back_out);
        }
        Intent intent = getIntent();
        if (intent == null) {
            finishWithResultCodeCanceled();
            return;
        }
        // 1. WebViewModel,从intent取Model
        try {
            // This first read of the model is only for logging and tracking the target url; each
            // path below reads the intent again.
            boolean hasExtra = intent.hasExtra(KEY_WEB_VIEW_MODEL);
            if (hasExtra) {
                mFusionWebModel = (WebViewModel) intent.getSerializableExtra(KEY_WEB_VIEW_MODEL);
            } else if (intent.hasExtra(KEY_URL)) {
                mFusionWebModel = new WebViewModel();
                mFusionWebModel.url = intent.getStringExtra(KEY_URL);
            }
            PSLog.logTaggedMessage(TAG, "需要跳转的url:" + mFusionWebModel.url);
            PSRaven.INSTANCE.trackEventMessage(TAG+"_onCreate","url="+mFusionWebModel.url);

            String excludeUrls = "";
            for (String excludeUrl : excludeUrls.split(",")) {
                if (!(mFusionWebModel == null) && !excludeUrl.isEmpty() && mFusionWebModel.url.startsWith(excludeUrl)) {
                    isNew = false;
                    break;
                }
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }

        // Any subclass, whatever isNew was, falls through to the own-layout path.
        isNew = (isNew && (ClassName.equals(this.getClass().getName())));
        if (isNew) {
            // Fragment path: a failing inflate closes the page. The fragment gets all intent
            // extras plus the creation time, and a model with isSchemeDispatch gets
            // SchemeDispatchWebFragment instead.
            setTheme(R.style.StatusCompactStyle);
            StatusBarLightingCompat.setStatusBarBgLightning(this,true,0);

            try {
                setContentView(R.layout.web_container_layout);
            } catch (Exception e) {
                Omega.trackEvent("android_webview_loaderror");
                finish();
                return;
            }
            boolean hasExtra = intent.hasExtra(KEY_WEB_VIEW_MODEL);
            if (hasExtra) {
                mFusionWebModel = (WebViewModel) intent.getSerializableExtra(KEY_WEB_VIEW_MODEL);
                if (mFusionWebModel.isSchemeDispatch) {
                    webFragmentGen2 = new SchemeDispatchWebFragment();
                }
            }
            if (webFragmentGen2 == null) {
                webFragmentGen2 = new WebFragmentGen2();
            }

            Bundle bundle = intent.getExtras();
            bundle.putLong("pageCreateTimeStamp", mPageOnCreateTimeStamp);
            webFragmentGen2.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.web_container_main_layout, webFragmentGen2)
                    .commit();


        } else {
            // Web模型，从intent取
            boolean hasExtra = intent.hasExtra(KEY_WEB_VIEW_MODEL);
            if (hasExtra) {
                mFusionWebModel = (WebViewModel) intent.getSerializableExtra(KEY_WEB_VIEW_MODEL);
            } else if (intent.hasExtra(KEY_URL)) {
                mFusionWebModel = new WebViewModel();
                mFusionWebModel.url = intent.getStringExtra(KEY_URL);

                if (intent.hasExtra(KEY_TITLE)) {
                    mFusionWebModel.title = intent.getStringExtra(KEY_TITLE);
                    mFusionWebModel.canChangeWebViewTitle = false;
                }
            } else {
                logger.error("WebActivity can not get WebViewModel from extra data, exit.");
                finishWithResultCodeCanceled();
                return;
            }

            // An empty url leaves nothing to load, so the page closes with RESULT_CANCELED.
            if (TextUtils.isEmpty(mFusionWebModel.url)) {
                finishWithResultCodeCanceled();
                return;
            }
            // Must run before setContentView so an immersive theme takes effect.
            parseUrlNavStyle();

            // A url with this custom scheme, matched case-insensitively, is handed to a matching
            // activity in this package. The page always finishes, even when nothing resolves.
            if (mFusionWebModel.url.toLowerCase().startsWith("onetravel://")) {
                Intent scheme = new Intent();
                Uri schemeUrl = Uri.parse(mFusionWebModel.url);
                scheme.setData(schemeUrl);
                scheme.setPackage(this.getPackageName());

                if (scheme.resolveActivity(getPackageManager()) != null) {
                    startActivity(scheme);
                }
                finish();
                return;
            }


            // The recorders are created before initViews and the first load, which use them.
            mFusionTimeRecorder = new FusionTimeRecorder( mFusionWebModel.url, false);
            mFusionTimeRecorder.recordCreate();
            mFusionUrlRecorder = new FusionUrlRecorder(this);

            try {
                setContentView(R.layout.activity_onehybrid_web);
            } catch (Exception e) {
                Omega.trackEvent("android_webview_loaderror");
                ToastHelper.showLongError(getApplicationContext(), "" + e.getLocalizedMessage());
                finish();
                return;
            }
            // The views and web view must exist before the receiver, orientation monitor and load
            // below, which use mWebView.
            initViews();

            registerCloseReceiver();

            mOrientationMonitor = new ScreenOrientationMonitor(this); // 初始化监视器
            mOrientationMonitor.startObserving(); // 子类就是通过mOrientationMonitor变量进行横竖屏控制的
            ShakeSdk.addJavascriptInterface(mWebView);

            // A subclass that returns true from shouldInterceptOpenUrl skips the initial load and
            // must load the page itself.
            if (!shouldInterceptOpenUrl()) {
                loadUrlWithTracking(mFusionWebModel.url);
            }

            // The last argument differs by isImmersive, so the immersive layout gets a different
            // status-bar background than the normal one.
            StatusBarLightingCompat.setStatusBarBgLightning(this,true,!isImmersive?-1:0);
            closePageRegister = DRouter.register(RouterKey.build("/router/orderStatusChanged"), statusChangedForCloseHandler);
        }
    }


    public boolean shouldInterceptOpenUrl() {
        return false;
    }

    public boolean shouldOverridePendingTransition() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closePageRegister != null) {
            closePageRegister.unregister();
        }
        if (mWebView != null) {
            ShakeSdk.removeJavascriptInterface();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (mSpeechRec != null) mSpeechRec.stopRecording();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mOrientationMonitor != null) {
            mOrientationMonitor.stopObserving();
        }
        if (mFusionUrlRecorder != null) {
            mFusionUrlRecorder.release();
        }
        destroyBackgroundWebView();
    }

    /**
     * Passes dialog show and hide to the orientation monitor; on the fragment path the monitor is
     * null and nothing happens.
     */
    public void onHandleDialog(boolean isShow) {
        if (mOrientationMonitor != null) {
            mOrientationMonitor.updateOrientation(isShow);
        }
    }

    @Override
    public void onPause() {
        PSLog.logMessage("WebActivity WebActivity onPause");
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            PageLifeCycleModule js = (PageLifeCycleModule) mWebView.getExportModuleInstance(PageLifeCycleModule.class);
            if (js != null) {
                if (js.getPauseCallbackFunction() != null) {
                    js.getPauseCallbackFunction().onCallBack();
                }
            }
        }

        if (mJsBridge != null) {
            mJsBridge.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil always sees the result first. On the fragment path the result then goes
        // only to the fragment, which returns before the description view below is removed.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (isNew && webFragmentGen2 != null) {
            webFragmentGen2.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // The audio request starts VoIP communication only when no permission in the result was
        // denied; the length check keeps the index inside permissions.
        if (requestCode == VoIPModule.REQUEST_RECORD_AUDIO) {
            // This request marks RECORD_AUDIO as asked, whatever the outcome.
            GuideUtil.markPermissionAsked(Manifest.permission.RECORD_AUDIO);
            List<String> denyPermissionsList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && permissions.length > i) {
                    denyPermissionsList.add(permissions[i]);
                }
            }
            if (denyPermissionsList.size() == 0) {
                VoIPModule module = (VoIPModule) mWebView.getExportModuleInstance(VoIPModule.class);
                if (module != null) {
                    module.startVoIPCommunication(this);
                }
            } else {
                VoIPModule module = (VoIPModule) mWebView.getExportModuleInstance(VoIPModule.class);
            }
        }

        // On the own-layout path the permission description view is removed after every request
        // code, not only the audio one.
        PermissionDescUtil.INSTANCE.removeDescView();
    }

    @Override
    public void onResume() {
        PSLog.logMessage(TAG + " WebActivity onResume");
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            PageLifeCycleModule js = (PageLifeCycleModule) mWebView.getExportModuleInstance(PageLifeCycleModule.class);
            if (js != null) {
                if (js.getResumeCallbackFunction() != null) {
                    js.getResumeCallbackFunction().onCallBack();
                }
            }
        }

    }

    @Override
    public void onStart() {
        PSLog.logMessage("WebActivity WebActivity onStart");
        super.onStart();
        if (mWebView != null) {
            mWebView.onStart();
        }
    }

    @Override
    public void onStop() {
        PSLog.logMessage("WebActivity WebActivity onStop");
        super.onStop();
        if (mWebView != null) {
            mWebView.onStop();
            PageLifeCycleModule js = (PageLifeCycleModule) mWebView.getExportModuleInstance(PageLifeCycleModule.class);
            if (js != null) {
                if (js.getPauseCallbackFunction() != null) {
                    js.getPauseCallbackFunction().onCallBack();
                }
            }
        }
        if (mSpeechRec != null) mSpeechRec.release();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus to the speech wake lock and to the script state callback: 0 when focused, 1
        // when not.
        if (mSpeechRec != null) mSpeechRec.setWakeLockHeld(hasFocus);
        notifyPageState(hasFocus ? 0 : 1);

    }

    /**
     * Captures the background web view; if no file is produced, it returns without calling the
     * function. Each channel with a share model gets the image path as imgPath and as the
     * "big_image" extra, and the dialog opens with no H5 callback name.
     */
    public final void takeScreenShot(JSONObject object, CallbackFunction function) {
        File imgFile = WebViewUtils.captureWebView(mBackgroundWebView);
        if (imgFile == null) {
            return;
        }
        List<WebViewToolModel> channelsFromCallback = ShareEntranceModule.assembleChannel(object);
        for (WebViewToolModel model : channelsFromCallback) {
            if (model.shareModel != null) {
                if (model.shareModel.extra == null) {
                    model.shareModel.extra = new HashMap<>();
                }
                model.shareModel.extra.put("big_image", imgFile.getAbsolutePath());
                model.shareModel.imgPath = imgFile.getAbsolutePath();
            }
        }
        invokeEntrance(channelsFromCallback, function, null);
    }


    public final void applyNavStyle(int style) {
        // Back, close and more icons change together with the status-bar icon lightness, so they
        // always match.
        if (style == 0) {//0：浅色背景深色图标
            getWebTitleBar().getLeftImgView().setImageResource(com.didi.express.ps_foundation.R.drawable.common_title_bar_btn_back_selector);
            ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1)).setImageResource(R.drawable.webview_common_title_bar_btn_close_selector);
            ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more)).setImageResource(R.drawable.webview_common_title_bar_btn_more_selector);
            StatusBarLightingCompat.setStatusBarLightning(this, true);
        } else {//其他：深色背景浅色图标
            getWebTitleBar().getLeftImgView().setImageResource(R.drawable.scan_icon_back_def);
            ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1)).setImageResource(R.drawable.icon_deeplink_closed);
            ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more)).setImageResource(R.drawable.webview_title_bar_more_normal_white);
            StatusBarLightingCompat.setStatusBarLightning(this, false);
        }
    }

    /**
     * 重新设置字体颜色
     *
     * @param color 字体颜色
     */
    public final void applyTitleColor(String color) {
        if (getWebTitleBar() != null && color != null) {
            // Color.parseColor throws IllegalArgumentException on an unparsable string; such a
            // color is ignored.
            int beBackgroundColor;
            try {
                beBackgroundColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                logger.error("applyTitleColor invalid color: " + color);
                return;
            }
            TextView textView = (TextView) getWebTitleBar().findViewById(R.id.common_title_bar_middle_tv);

            textView.setTextColor(beBackgroundColor);

        }
    }

    /**
     * The title-bar part hidden here is shown again by goBack and by a reload. Each error-code
     * branch attaches the same throttled reload listener, and only the image and text differ.
     */
    public final void showErrorPage(int errorCode, String description, String failingUrl) {
        mErrorView.setVisibility(View.VISIBLE);
        mWebTitleBar.setPartVisibility(16, View.GONE);
        if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
            mErrorImage.setImageResource(R.drawable.icon_webview_error_notfound);
            mErrorText.setText(R.string.webview_error_notfound);
            if (mErrorReloadBtn != null) {
                mErrorReloadBtn.setOnClickListener(onClickListenerReload);
            }
        } else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            mErrorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
            mErrorText.setText(R.string.webview_error_connectfail);
            if (mErrorReloadBtn != null) {
                mErrorReloadBtn.setOnClickListener(onClickListenerReload);
            }
        } else {
            // A timeout shows the busy message; any other unlisted code falls back to the
            // connection-failure message.
            if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                // 服务器繁忙
                mErrorImage.setImageResource(R.drawable.icon_webview_error_busy);
                mErrorText.setText(R.string.webview_error_busy);
                if (mErrorReloadBtn != null) {
                    mErrorReloadBtn.setOnClickListener(onClickListenerReload);
                }
            } else {
                // 无法连接到网络
                mErrorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
                mErrorText.setText(R.string.webview_error_connectfail);
                if (mErrorReloadBtn != null) {
                    mErrorReloadBtn.setOnClickListener(onClickListenerReload);
                }
            }
        }
    }


    @Override
    public void updateUI(final String uiTarget, final Object... values) {
        // The base container handles the target first; the rest runs posted to the UI thread,
        // since script calls can arrive off it.
        super.updateUI(uiTarget, values);
        logger.info("updateUI() called with: uiTarget = " + uiTarget + " value =" + values);

        if (!TextUtils.isEmpty(uiTarget)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A script title is applied only when the model allows title changes or has no
                    // title, and never in immersive mode. mTitleByJs then stops onPageFinished
                    // from overwriting it.
                    if ("web_title".equals(uiTarget) && values != null && values[0] instanceof String) {
                        if (mFusionWebModel.canChangeWebViewTitle || TextUtils.isEmpty(mFusionWebModel.title)) {
                            if (!isImmersive) {
                                mWebTitleBar.setTitleName((String) values[0]);
                                mTitleByJs = true;
                            }
                        }
                        return;
                    }

                    // Only stores the share channel list; "show_entrance" or an invoke target must
                    // follow for anything to appear.
                    if ("init_entrance".equals(uiTarget) && values != null && values[0] instanceof List) {
                        mWebViewToolModelList = (List<WebViewToolModel>) values[0];
                        return;
                    }

                    // The following targets cast values without checks, so callers must pass the
                    // types read here, for example a CallbackFunction and then an H5 callback name
                    // for "show_entrance".
                    if ("show_entrance".equals(uiTarget)) {
                        CallbackFunction showEntranceCallBack = (CallbackFunction) values[0];
                        String callBack = (String) values[1];
                        showEntrance(showEntranceCallBack, callBack);
                    } else if ("invoke_entrance".equals(uiTarget)) {
                        CallbackFunction invokeEntranceCallBack = (CallbackFunction) values[0];
                        invokeEntrance(invokeEntranceCallBack);
                    } else if ("hide_entrance".equals(uiTarget)) {
                        hideEntrance();
                    } else if ("is_backgroundchanged".equals(uiTarget)) {
                        // Registers the state callback for the current page url, replacing any
                        // earlier one for the same key.
                        CallbackFunction callbackFunction = (CallbackFunction) values[0];
                        callbackFunctionHashMap.put(getSchemeSpecificPart(), callbackFunction);
                    } else if ("load_background".equals(uiTarget)) {
                        String backgroundUrl = (String) values[0];
                        // The background url gets the same common parameters as the main page, but
                        // no token removal.
                        String url = appendQueryParams(backgroundUrl);
                        float ratio = (Float) values[1];
                        loadBackgroundWebView(url, ratio);
                    } else if ("screen_shot".equals(uiTarget)) {
                        JSONObject object = (JSONObject) values[0];
                        CallbackFunction function = (CallbackFunction) values[1];
                        takeScreenShot(object, function);
                    } else if ("hide_title_bar".equals(uiTarget)) {
                        // Ignored while hidden, while animating or in immersive mode, but the
                        // optional callback at values[1] still gets an empty JSON object.
                        if (!isTitleBarHide && !isAnimating && !isImmersive) {
                            toggleTitleBarAnimated(true);
                        }
                        if (values != null && values.length > 1 && values[1] instanceof CallbackFunction) {
                            try {
                                JSONObject jsObject = new JSONObject();
                                Object[] objects = new Object[1];
                                objects[0] = jsObject;
                                ((CallbackFunction) values[1]).onCallBack(objects);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } else if ("show_title_bar".equals(uiTarget)) {
                        // Shows the bar only when it is hidden and no animation runs; immersive
                        // pages never toggle.
                        if (isTitleBarHide && !isAnimating && !isImmersive) {

                            toggleTitleBarAnimated(false);
                        }
                    } else if ("hide_floating_back_btn".equals(uiTarget)) {
                        mBtnFloatingBack.setVisibility(View.GONE);
                    } else if ("show_floating_back_btn".equals(uiTarget)) {
                        mBtnFloatingBack.setVisibility(View.VISIBLE);
                    } else if ("set_title_and_status_bg".equalsIgnoreCase(uiTarget)) {
                        JSONObject jsonObject = (JSONObject) values[0];
                        // In immersive mode with a navstyle key, only the status-bar lightness
                        // changes (navstyle 0 is light) and all other keys are ignored.
                        if (isImmersive && jsonObject != null && jsonObject.has("navstyle")) {
                            int navstyle = jsonObject.optInt("navstyle");
                            StatusBarLightingCompat.setStatusBarBgLightning(WebActivity.this, navstyle == 0, 0);
                            return;
                        }
                        // Keys apply in this order, so navstyle, applied last, replaces the icons
                        // chosen by setTitleAndStatusBg for bgcolor. navihidden and shadowhidden
                        // treat 0 as visible and any other value as GONE.
                        if (jsonObject != null && jsonObject.has("bgcolor")) {
                            setTitleAndStatusBg(jsonObject.optString("bgcolor", "#ffffff"));
                        }
                        if (jsonObject != null && jsonObject.has("titlecolor")) {
                            applyTitleColor(jsonObject.optString("titlecolor", "#ffffff"));

                        }
                        if (jsonObject != null && jsonObject.has("navihidden")) {
                            int visibility = jsonObject.optInt("navihidden", 0);
                            if (getWebTitleBar() != null) {
                                getWebTitleBar().setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                        if (jsonObject != null && jsonObject.has("shadowhidden")) {
                            int visibility = jsonObject.optInt("shadowhidden", 0);
                            if (getWebTitleBar() != null) {
                                getWebTitleBar().findViewById(R.id.common_title_bar_line).setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                        if (jsonObject != null && jsonObject.has("navstyle")) {
                            applyNavStyle(jsonObject.optInt("navstyle"));
                        }

                    } else if ("add_webback_event".equals(uiTarget)) {
                        // A null object is ignored, so a previously stored back event stays in
                        // place.
                        JSONObject backEventJson = (JSONObject) values[0];
                        if (backEventJson != null) {
                            jsonObjectAddBackEventData = backEventJson;
                        }
                    } else if ("target_finish".equals(uiTarget)) {
                        // Closes without setting a result, unlike the close and back buttons.
                        finish();
                    } else if ("showNavRight".equals(uiTarget)) {
                        // The three nav-right and close-button targets below have no effect on
                        // immersive pages, which use a different title bar.
                        if (isImmersive) {
                            return;
                        }
                        if (values[0] instanceof JSONObject) {
                            // 根据JSON显示样式
                            JSONObject jsonObject = (JSONObject) values[0];
                            getFusionBridge().handleShowNavRight(mWebTitleBar, jsonObject);
                        }
                    } else if ("hideNavRight".equals(uiTarget)) {
                        if (isImmersive) {
                            return;
                        }
                        getFusionBridge().handleHideNavRight(mWebTitleBar);
                    } else if ("hideCloseButton".equals(uiTarget)) {
                        if (isImmersive) {
                            return;
                        }
                        if (values[0] instanceof JSONObject) {
                            mWebTitleBar.applyHideConfig((JSONObject) values[0]);
                        }
                    }
                }
            });
        }
    }

    /**
     * The result intent from setResultIntent goes back with RESULT_OK; it may be null when none
     * was set.
     */
    private void finishWithResultCodeOK() {
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Both title bars are looked up, but only the one that fits isImmersive is configured and made
     * visible. mWebView is set up after the title bars, and the bridge is fetched last because it
     * needs the web view.
     */
    public final void initViews() {

        mRootView = findViewById(com.didi.express.ps_foundation.R.id.root_view);
        //沉浸式导航栏
        mImmersiveWebTitleBar = findViewById(com.didi.express.ps_foundation.R.id.immersive_web_title_bar);
        mWebTitleBar = findViewById(com.didi.express.ps_foundation.R.id.web_title_bar);

        // The immersive bar is pushed down by the status-bar height. Its close button uses the
        // back listener, so it goes back before closing.
        if (isImmersive) {
            mImmersiveWebTitleBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImmersiveWebTitleBar.getLayoutParams();
            layoutParams.topMargin = AppUtils.getStatusBarHeight(this);
            mImmersiveWebTitleBar.setLayoutParams(layoutParams);
            if ("dark".equals(ut_nav_style)) {
                mImmersiveWebTitleBar.setBackground(com.didi.express.ps_foundation.R.drawable.bg_immersive_web_title_bar_dark);
                mImmersiveWebTitleBar.setCloseImage(com.didi.express.ps_foundation.R.drawable.ic_immersiveweb_title_bar_close_light);
                mImmersiveWebTitleBar.setMoreImage(com.didi.express.ps_foundation.R.drawable.ic_immersiveweb_title_bar_more_light);
            }
            mImmersiveWebTitleBar.setMoreIvVisibility(View.GONE);
            mImmersiveWebTitleBar.setOnCloseClickListener(this.mOnBackClickListener);
        } else {
            mWebTitleBar.setVisibility(View.VISIBLE);
            if (mFusionWebModel != null) {
                if (!TextUtils.isEmpty(mFusionWebModel.title)) {
                    mWebTitleBar.setTitleName(mFusionWebModel.title);
                }
            }
            // Close and more start hidden. onPageFinished shows close once there is history, and
            // showEntrance shows more.
            mWebTitleBar.setCloseBtnVisibility(View.GONE);
            mWebTitleBar.setMoreBtnVisibility(View.GONE);
            mWebTitleBar.setOnBackClickListener(this.mOnBackClickListener);
            mWebTitleBar.setOnCloseClickListener(this.mOnCloseClickListener);

            // The height is read after layout so that toggleTitleBarAnimated can skip its own
            // deferred measure.
            mWebTitleBar.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBarHeight = mWebTitleBar.getHeight();
                }
            });
        }

        // 加载错误页
        mErrorView = findViewById(R.id.web_error_view);
        mErrorImage = findViewById(R.id.web_error_image);
        mErrorText = findViewById(R.id.web_error_text);
        mErrorReloadBtn = findViewById(R.id.web_error_reload);

        // 顶层返回浮动按钮
        mBtnFloatingBack = findViewById(R.id.floating_btn_back);
        // Reports with isOnlyBack=true, like the title-bar back, but does not consult the script
        // title-bar callback.
        mBtnFloatingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击：点击返回按钮时
                goBack(true); // 没有可后退的记录时方法内会finish()
                reportBackEventAndBroadcast(true, false);
            }
        });

        mWebView = findViewById(R.id.web_view);
        mWebView.setUpdateUIHandler(this);

        // Downloads are not handled in the page: the user confirms, then the url opens in an
        // ACTION_VIEW intent, limited to this app's package when the remote toggle is on.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    DialogUtils.showConfirmDialog(WebActivity.this, "浏览器", (dialog1, which) -> startBrowserDownload(url, dialog1, which));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void startBrowserDownload(String url, DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                    String mPackageName = WsgSecInfo.packageName(WebActivity.this);
                    intent.setPackage(mPackageName);
                }
                WebActivity.this.startActivity(intent);
            }
        });

        // ToneWebViewClient is set before the settings and user agent, so the first load already
        // goes through its routing and timing.
        mWebView.setWebViewClient(new ToneWebViewClient(mWebView));

        mWebView.setWebViewSetting(mFusionWebModel);

        appendUserAgent(mWebView);

        mFileChooserManager = new FileChooserManager(this);
        mFileChooserManager.bindWebView(mWebView);

        // Order of adding sets the order in which mUrlOverriders is asked.
        addOverrideUrlLoader(new CommonUrlOverrider());
        addOverrideUrlLoader(new TicketUrlOverrider(this));

        mJsBridge = getFusionBridge();
    }

    public void setResultIntent(Intent intent) {
        resultIntent = intent;
    }

    /**
     * A color that fails to parse is logged and ignored. "#ffffff" or "#FFFFFF" at the start picks
     * dark icons and a black title. Any other value, such as "#1a1a1a", picks light icons and a
     * white title. Mixed case like "#FfFfFf" takes the second branch.
     */
    public void setTitleAndStatusBg(String color) {
        if (getWebTitleBar() != null && color != null) {
            int beBackgroundColor;
            try {
                beBackgroundColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                logger.error("setTitleAndStatusBg invalid color: " + color);
                return;
            }
            WebTitleBar webTitleBar = getWebTitleBar();

            View view = webTitleBar.findViewById(R.id.title_bar_layout_above);
            view.setBackgroundColor(beBackgroundColor);

            // The divider line is recolored and also hidden, so the colored bar has no visible
            // separator.
            View viewline = findViewById(R.id.common_title_bar_line);
            viewline.setBackgroundColor(beBackgroundColor);
            viewline.setVisibility(View.GONE);

            StatusBarLightingCompat.setStatusBarBgLightning(this, false, beBackgroundColor);

            if (color.startsWith("#ffffff") || color.startsWith("#FFFFFF")) {
                getWebTitleBar().getLeftImgView().setImageResource(com.didi.express.ps_foundation.R.drawable.common_title_bar_btn_back_selector);
                ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1)).setImageResource(R.drawable.webview_common_title_bar_btn_close_selector);
                ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more)).setImageResource(R.drawable.webview_common_title_bar_btn_more_selector);
                getWebTitleBar().getMiddleTv().setTextColor(getResources().getColor(R.color.black));
            } else {
                getWebTitleBar().getLeftImgView().setImageResource(R.drawable.scan_icon_back_def);
                ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1)).setImageResource(R.drawable.icon_deeplink_closed);
                ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more)).setImageResource(R.drawable.webview_title_bar_more_normal_white);
                getWebTitleBar().getMiddleTv().setTextColor(getResources().getColor(R.color.white));
            }


        }
    }

    /**
     * Nothing is shown until "init_entrance" has stored a non-empty list. The click handler reads
     * mWebViewToolModelList when clicked, so a later list replaces the one shown.
     */
    public void showEntrance(CallbackFunction rh, String backCallBack) {
        if (mWebViewToolModelList == null || mWebViewToolModelList.isEmpty()) {
            return;
        }
        if (isImmersive) {
            mImmersiveWebTitleBar.setMoreIvVisibility(View.VISIBLE);
            mImmersiveWebTitleBar.setOnMoreClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invokeEntrance(mWebViewToolModelList, rh, backCallBack);

                        }
                    });
        } else {
            mWebTitleBar.setMoreBtnVisibility(View.VISIBLE);
            mWebTitleBar.getRightImage().setContentDescription(getString(R.string.talkback_more));

            mWebTitleBar.setOnMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invokeEntrance(mWebViewToolModelList, rh, backCallBack);

                }
            });
        }
    }

    @Override
    public void startActivityByPermissionContext(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void startActivityForResultByPermissionContext(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }


    /**
     * Passes an empty callback name, so callbackShareResult only calls the native callback.
     */
    public void invokeEntrance(CallbackFunction rh) {
        invokeEntrance(mWebViewToolModelList, rh, "");
    }

    public void invokeEntrance(CallbackFunction rh, String backCallBack) {
        invokeEntrance(mWebViewToolModelList, rh, backCallBack);

    }

    /**
     * The new dialog is kept in webViewToolDialog so configuration changes reach it. Results map
     * to 0 complete, 2 cancel and 1 error, all into the same JSON object. A null or empty list
     * closes the page with RESULT_OK instead of showing a dialog.
     */
    public void invokeEntrance(List<WebViewToolModel> mWebViewToolModelList, final CallbackFunction callBack, final String backCallBack) {
        logger.debug("invokeEntrance");
        webViewToolDialog = new WebViewToolDialog();
        if (mWebViewToolModelList != null && !mWebViewToolModelList.isEmpty()) {
            final JSONObject value = new JSONObject();
            webViewToolDialog.show(this, mWebViewToolModelList, new ICallback.IH5ShareCallback() {
                @Override
                public void onRefresh() {
                    getWebView().reload();
                }

                @Override
                public void onComplete(SharePlatform platform) {
                    callbackShareResult(platform.getPlatformName(), backCallBack, value, 0, callBack);
                }

                @Override
                public void onCancel(SharePlatform platform) {
                    callbackShareResult(platform.getPlatformName(), backCallBack, value, 2, callBack);
                }

                @Override
                public void onError(SharePlatform platform) {
                    callbackShareResult(platform.getPlatformName(), backCallBack, value, 1, callBack);

                }
            });
        } else {
            finishWithResultCodeOK();
        }

    }

    @Override
    public BaseWebView getWebView() {
        return mWebView;
    }

    private final View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A script title-bar callback takes over the back completely; otherwise it goes back
            // or closes, reports the event and releases speech.
            if (invokeTitleBarCallback()) {
                return;
            }
            goBack(true); // 没有可后退的记录时方法内会finish()
            reportBackEventAndBroadcast(true, false);
            if (mSpeechRec != null) {
                mSpeechRec.release();
            }
        }
    };

    private final View.OnClickListener mOnCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The page finishes before the report, and the broadcast still goes out while the
            // activity is finishing.
            finishWithResultCodeOK();
            if (mSpeechRec != null) {
                mSpeechRec.release();
            }
            reportBackEventAndBroadcast(false, true);
        }
    };


    private final View.OnClickListener onClickListenerReload = new View.OnClickListener() {
        // Kept per listener; since it starts at 0 the first click always passes, and it is updated
        // only when a click is accepted.
        private long lastClickTime = 0; // 上次点击的时间

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            long MIN_CLICK_DELAY_TIME = 3000;
            // Clicks within 3000 ms of the last accepted one are dropped, for example at 1000 ms
            // and then 2500 ms the second is ignored.
            if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                return;
            }
            String backUrl = mWebView.getUrl();
            // onReceivedError leaves the web view on about:blank, so the real page is found by
            // walking history back to the first non-blank entry and loading it directly, without
            // moving the history.
            if (TextUtils.equals(backUrl, "about:blank")) {
                WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                // 历史中找不到可用地址时为空串，改为重新加载原始地址
                backUrl = "";
                for (int offset = -1; mWebView.canGoBackOrForward(offset); offset--) {
                    int currentIndex = webBackForwardList.getCurrentIndex() + offset;
                    WebHistoryItem backWebHistoryItem = webBackForwardList.getItemAtIndex(currentIndex);
                    String backHistoryItemUrl = backWebHistoryItem == null ? null : backWebHistoryItem.getUrl();
                    if (backHistoryItemUrl == null || backHistoryItemUrl.equals("about:blank")) {
                        continue;
                    }
                    backUrl = backHistoryItemUrl;
                    break;
                }
            }

            // Either way the error page is hidden; with no usable history the model url is loaded
            // again, with parameters and token handling applied.
            if (!TextUtils.isEmpty(backUrl)) {
                mWebView.loadUrl(backUrl);
                mErrorView.setVisibility(View.GONE);
                mWebTitleBar.setPartVisibility(16, View.VISIBLE);
            } else {
                // 网络正常后刷新当前页面
                loadUrlWithTracking(mFusionWebModel.url);
                mErrorView.setVisibility(View.GONE);
                mWebTitleBar.setPartVisibility(16, View.VISIBLE);
            }
            lastClickTime = currentTime;
        }
    };

    @Override
    public Context getContextByPermissionContext() {
        return this;
    }

    /**
     * WebViewClient的代理类
     */
    public class ToneWebViewClient extends BaseWebView.WebViewClientEx {

        public ToneWebViewClient(HybridableContainer container) {
            super(container);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Urls with this prefix go to the router and close the page. Next the overriders are
            // asked, then the bridge routing call below, and only then the base client.
            if (url.startsWith("didifreight")) {
                DRouter.buildRequest(url).start(view.getContext());
                WebActivity.this.finish();
                return true;
            }

            // When an overrider consumes the url, speech recording starts if a recognizer exists.
            if (mUrlOverriders.shouldOverrideUrlLoading(view, url)) {
                if (mSpeechRec != null) {
                    mSpeechRec.startRecording();
                }
                return true;
            }

            if (ThanosBridge.routeToThanosPageWithUrl(view.getContext(), url, mFusionWebModel.url, null)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            super.onPageStarted(webview, url, favicon);

            // The title is reset to the model title for each new page. mTitleByJs is cleared after
            // the hook, so a script title set during the new page counts again.
            mFusionTimeRecorder.recordPageStarted();
            hideEntrance();
            if (!isImmersive) {
                getWebTitleBar().setTitleName(mFusionWebModel.title);
            }
            if (mDiDiWebViewClient != null) {
                mDiDiWebViewClient.onPageStarted2(webview, url, favicon);
            }
            mTitleByJs = false;

        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);

            mFusionTimeRecorder.recordPageFinished();
            mFusionTimeRecorder.report(WebActivity.this);


            // The close button shows only when there is history to go back through and the model
            // allows it.
            if (mWebView.canGoBack() && mFusionWebModel.canShowTitleBarClose) {
                getWebTitleBar().setCloseBtnVisibility(View.VISIBLE);
            } else {
                getWebTitleBar().setCloseBtnVisibility(View.GONE);
            }

            // The document title is used unless script set one; an empty title, or one that is
            // itself an http(s) url, is skipped.
            if (mFusionWebModel.canChangeWebViewTitle && !mTitleByJs) {
                String title = webview.getTitle();
                if (!TextUtils.isEmpty(title) && !URLUtil.isNetworkUrl(title)) {
                    getWebTitleBar().setTitleName(title);
                }
            }
            if (mDiDiWebViewClient != null) {
                mDiDiWebViewClient.onPageFinished2(webview, url);
            }
            // The url is recorded with whatever title the bar ends up showing after the steps
            // above.
            mFusionUrlRecorder.record(url, mWebTitleBar.getTitleName());
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This API 23 overload only logs before handing the error to the base client; the
            // error page itself is shown by the overload further down.
            logger.debug(TAG, "InnerWebViewClient#onReceivedError(TargetApi(23)): " + error.getErrorCode() + "|" + error.getDescription() + "|" + request.getUrl());
            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The response from the base client is classified by its "fusion_source" header:
            // "cache" or "offline" is recorded as a hit, a null response counts as a network load,
            // and other sources are not recorded.
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, request);

            try {
                if (webResourceResponse != null) {
                    Map<String, String> responseHeaders = webResourceResponse.getResponseHeaders();
                    String source = responseHeaders.get("fusion_source");
                    if ("cache".equals(source)) {
                        mFusionTimeRecorder.recordCacheHit(request.getUrl(), true);
                    } else if ("offline".equals(source)) {
                        mFusionTimeRecorder.recordOfflineHit(request.getUrl(), true);
                    }
                } else {
                    mFusionTimeRecorder.recordNetworkLoad(request.getUrl(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The response is returned unchanged; the recording above only observes it, and any
            // failure there is printed and ignored.
            return webResourceResponse;
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            logger.debug(TAG, "InnerWebViewClient#onReceivedError: " + errorCode + "|" + description + "|" + failingUrl);

            super.onReceivedError(webview, errorCode, description, failingUrl);

            // 网络错误时设白屏，再显示错误页
            webview.loadUrl("about:blank");

            if (mDiDiWebViewClient != null) {
                mDiDiWebViewClient.onReceivedError2(webview, errorCode, description, failingUrl);
            }
            // The hook runs first, so a subclass sees the error before the error page covers the
            // web view.
            showErrorPage(errorCode, description, failingUrl);
        }

    }

}
