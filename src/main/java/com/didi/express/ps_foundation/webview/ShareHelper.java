/*
 * Shows a share or tool dialog for a web page and reports the outcome back to the page. On each
 * cancel, completion or error, handleShareResult writes a numeric code and a channel name into one
 * JSONObject. It sends that object to an optional native callback and, when a callback name is
 * given, to a page function through the web view's FusionBridgeModule. A refresh event reloads the
 * web view instead. The latest dialog is kept in toolDialog so dismissToolDialog can close it.
 */
package com.didi.express.ps_foundation.webview;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.fusionbridge.module.FusionBridgeModule;
import com.didi.express.ps_foundation.fusionbridge.module.ShareModule;
import com.didi.express.ps_foundation.webview.tool.WebViewToolDialog;
import com.didi.express.ps_foundation.webview.tool.WebViewToolModel;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
    public WebViewToolDialog toolDialog;
    public Logger logger = LoggerFactory.getLogger("ShareHelper");

    public void showShareDialog(final FragmentActivity activity,
                                final IWebView webView,
                                List<WebViewToolModel> toolData,
                                final CallbackFunction callbackFunction,
                                final String callbackName) {
        // Without an activity there is nothing to show on or finish, so the method only logs and
        // returns.
        if (activity == null) {
            logger.error("invokeEntrance activity is null ");
            return;
        }
        logger.debug("invokeEntrance");
        // The dialog is created before the empty-data check, so toolDialog is replaced even when
        // nothing gets shown.
        toolDialog = new WebViewToolDialog();
        // Null or empty tool data finishes the hosting activity with RESULT_CANCELED instead of
        // showing an empty dialog.
        if (toolData == null || toolData.isEmpty()) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        // One object serves every callback of this dialog. Later events overwrite share_result and
        // channel rather than adding new entries.
        final JSONObject result = new JSONObject();
        // Result codes: 0 success, 1 error, 2 cancel
        toolDialog.show(activity, toolData, new ICallback.IH5ShareCallback() {
            @Override
            public void onCancel(SharePlatform platform) {
                handleShareResult(webView,platform.getPlatformName(),callbackName, result, 2, callbackFunction);
            }

            @Override
            public void onComplete(SharePlatform platform) {
                handleShareResult(webView,platform.getPlatformName(),callbackName,result, 0, callbackFunction);
            }

            @Override
            public void onError(SharePlatform platform) {
                handleShareResult(webView,platform.getPlatformName(),callbackName,result, 1, callbackFunction);
            }

            @Override
            public void onRefresh() {
                if (webView != null){
                    webView.reload();
                }
            }
        });
    }

    public final void handleShareResult(IWebView webView,
                                   String originalChannel,
                                   String callbackName,
                                   JSONObject result,
                                   int code,
                                   CallbackFunction callbackFunction
    ){
        try {
            // A JSON failure is only logged, and the callbacks below still receive whatever the
            // object holds.
            result.put("share_result",code);
            // The platform name is mapped through ShareModule.getChannelName before it reaches the
            // page.
            result.put("channel", ShareModule.getChannelName(originalChannel));
        } catch (JSONException e) {
            logger.error("createResultJson error : " + e.getMessage());
        }
        // Both deliveries can happen for one event: the native callback first, then the page
        // function.
        if (callbackFunction != null){
            callbackFunction.onCallBack(result);
        }
        // Page delivery needs both a non-empty callback name and a web view. If the bridge module
        // is absent, the result is skipped without a log.
        if (!TextUtils.isEmpty(callbackName) && webView != null){
            FusionBridgeModule module = (FusionBridgeModule) webView.getExportModuleInstance(FusionBridgeModule.class);
            if (module != null){
                // The page function receives the result serialized as a JSON string.
                module.callH5Method(callbackName,result.toString());
            }
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismissToolDialog() {
        if (toolDialog != null){
            toolDialog.dismissDialog();
        }
    }
}
