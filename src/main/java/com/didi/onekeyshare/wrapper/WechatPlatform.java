/*
 * Shares text, web pages or images to WeChat chats or Moments. share() first shows a confirmation
 * dialog, and both its confirm button and its not-shown callback lead to doShare. doShare sends
 * mini-app shares to WXMiniProgramPlatform. Otherwise it sets the instance fields, prepares the
 * API, chooses the scene and builds a web-page, text or image message. Thumbnails from a URL go
 * through the asynchronous downloadThumbAndSend. sendRequest and notifyError read the scene,
 * callback and platform fields that doShare sets, so doShare must run before either of them.
 */
package com.didi.onekeyshare.wrapper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.onekeyshare.AppKeyManager;
import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.callback.ShareCallbackBridge;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.CarSharePreferences;
import com.didi.onekeyshare.util.DownloadImageUtil;
import com.didi.onekeyshare.util.GoOtherAppConfirmDialog;
import com.didi.onekeyshare.util.ShareUtil;
import com.didi.onekeyshare.util.WeChatUtil;
import com.didi.onekeyshare.view.ProgressDialogUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.wechatbase.WXEntryDispatcher;
import com.didi.sdk.wxapi.WXEntryHandler;
import com.didi.share.ErrorCode;
import com.didi.view.WXKouLingDialog;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.Omega;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@ServiceProvider(IPlatform.class)
public class WechatPlatform implements IPlatform {

    public IWXAPI api;
    public Context context;
    /**
     * Set in doShare only for the chat and Moments platforms; any other platform keeps the
     * previous value, which starts at SCENE_SESSION.
     */
    public int scene;

    public SharePlatform platform;
    public ProgressDialogUtil progressDialog;

    public ICallback.IPlatformShareCallback callback;
    public ICallback.IPlatformShareCallback2 callback2;

    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    /**
     * Used when AppKeyManager has no WeChat key; WXMiniProgramPlatform reads it too.
     */
    public static String DEFAULT_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public boolean supportsPlatform(String platform) {
        // Matches the chat or Moments platform name; a null argument gives false because
        // equals(null) is false.
        return SharePlatform.WXCHAT_PLATFORM.getPlatformName().equals(platform)
                || SharePlatform.WXMOMENTS_PLATFORM.getPlatformName().equals(platform);
    }

    @Override
    public void share(final Context context, final OneKeyShareInfo info, final ICallback.IPlatformShareCallback callback) {
        // Extras are added after content and url, so an extra with either key overwrites it; the
        // map goes to the dialog with the platform's event key.
        Map params = new HashMap<>();
        params.put("content", info.content);
        params.put("url", info.url);
        if (info.extra != null) {
            params.putAll(info.extra);
        }

        SpannableString spannableString = new SpannableString("确认");
        // Colors the whole confirm label, from index 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF570F")),
                0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Confirming dismisses the dialog and then shares; the NotShowCallback path shares
        // straight away, with no dialog to dismiss.
        GoOtherAppConfirmDialog.show(context, "示例应用想要打开\"微信\"", spannableString, new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View v) {
                dialog.dismiss();
                doShare(context, info, callback);
            }
        }, new GoOtherAppConfirmDialog.NotShowCallback() {
            @Override
            public void onBack() {
                doShare(context, info, callback);
            }
        }, info.platform.getEventKey(), params);
    }

    public void doShare(final Context context, final OneKeyShareInfo info, final ICallback.IPlatformShareCallback callback) {
        WXEntryDispatcher.setEventHandler(new WXEntryHandler());
        // A mini-app share is delegated to a fresh instance and returns before this instance's
        // fields are set, so later sendRequest or notifyError calls here would not see its
        // callback.
        if(!TextUtils.isEmpty(info.type) && WXMiniProgramPlatform.MiniProgreamConstant.TYPE_MINI_APP.equals(info.type)) {
            WXMiniProgramPlatform wxMiniProgramPlatform = new WXMiniProgramPlatform();
            wxMiniProgramPlatform.share(context, info, callback);
            return;
        }

        this.platform = info.platform;
        this.callback = callback;
        if (callback instanceof ICallback.IPlatformShareCallback2) {
            this.callback2 = (ICallback.IPlatformShareCallback2) callback;
        }
        this.context = context;
        // Created here because downloadThumbAndSend uses progressDialog without a null check.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtil();
        }
        String appId = AppKeyManager.getManager().getKey(context, SharePlatform.WXCHAT_PLATFORM);
        if (TextUtils.isEmpty(appId)) {
            appId = DEFAULT_APP_ID;
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
        }
        api.registerApp(appId);
        if (!isWeixinInstalled()) {
            ToastHelper.showLongError(context, context.getString(R.string.tip_weixin_not_install));
            notifyError(ErrorCode.NOT_INSTALLED);
            return;
        }

        if (!isApiSupported()) {
            // A low version shows a warning-style toast, while a missing install shows an error
            // toast.
            ToastHelper.showLongWaring(context, context.getString(R.string.tip_weixin_low_version));
            notifyError(ErrorCode.LOW_VERSION);
            return;
        }

        if (info.platform == SharePlatform.WXCHAT_PLATFORM) {
            scene = SCENE_SESSION;
        } else if (info.platform == SharePlatform.WXMOMENTS_PLATFORM) {
            scene = SCENE_TIMELINE;
        }
        // Passes the platform to WXEntryHandler through a static setter before any request is
        // sent.
        WXEntryHandler.setPlatform(platform);

        WXMediaMessage message = new WXMediaMessage();

        // share a web page, unless this is a dcommand
        if (!TextUtils.isEmpty(info.url) && !"dcommand".equals(info.type)) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = info.url;
            message.title = info.title;
            message.description = info.content;
            message.mediaObject = webPage;

            // imageUrl takes precedence over imagePath and imageData. If none is set, the web page
            // is sent without a thumbnail.
            if (!TextUtils.isEmpty(info.imageUrl)) {
                downloadThumbAndSend(message, info.imageUrl);
            } else if (!TextUtils.isEmpty(info.imagePath) || info.imageData != null){
                Bitmap thumb;
                if (!TextUtils.isEmpty(info.imagePath)) {
                    Bitmap thumbBmp = BitmapFactory.decodeFile(info.imagePath);
                    // Scales the decoded file to fit a 250 by 250 box, using CENTER mode.
                    thumb = ShareUtil.scaleBitmap(thumbBmp, 250.0F, 250.0F, ImageView.ScaleType.CENTER, true);
                    message.setThumbImage(thumb);
                } else {
                    thumb = info.imageData;
                    if (thumb != null) {
                        message.setThumbImage(thumb);
                    }
                }
                message.mediaObject = webPage;
                sendRequest(message);
            } else {
                sendRequest(message);
            }
        } else if ((TextUtils.isEmpty(info.imageUrl)
                && TextUtils.isEmpty(info.imagePath)
                && info.imageData == null)
                || "dcommand".equals(info.type)) {
            // share text message
            if (!TextUtils.isEmpty(info.content)) {
                WXTextObject textObject = new WXTextObject();
                // The same content fills both the text object and the message description.
                message.description = textObject.text = info.content;
                message.mediaObject = textObject;
                if ("dcommand".equals(info.type)) {
                    // A dcommand is not sent through the SDK. The text is copied to the clipboard,
                    // stored under "dcommand_store", and shown in a dialog whose button opens
                    // WeChat through its launch intent.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("dcommand", textObject.text);
                    clipboard.setPrimaryClip(clip);
                    CarSharePreferences.getInstance(context).putString("dcommand_store", textObject.text);
                    WXKouLingDialog dialog = new WXKouLingDialog();
                    dialog.setShareClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PackageManager packageManager = context.getPackageManager();
                            Intent it = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                            if(it!=null) {
                                context.startActivity(it);
                            } else {
                                ToastHelper.showLongError(context, context.getString(R.string.tip_weixin_not_install));
                            }
                        }
                    });
                    // The cast requires the context to be a FragmentActivity; any other context
                    // throws ClassCastException.
                    dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "kouling_dialog");
                    dialog.setContent(textObject.text);

                    // 显示口令弹窗时埋点（wyc_dpassword_popup_sw）
                    Map map = new HashMap();
                    map.put("content", textObject.text);
                    // Logs the popup event with the text as its content field each time the dialog
                    // is shown.
                    Omega.trackEvent("wyc_dpassword_popup_sw", map);
                } else {
                    sendRequest(message);
                }
            } else {
                // An empty content string with no image source ends in EMPTY_CONTENT, and nothing
                // is sent.
                notifyError(ErrorCode.EMPTY_CONTENT);
            }
        } else {
            // Reached only when there is no usable url or type is dcommand, and at least one image
            // source is set. imageUrl wins and is downloaded; otherwise imagePath becomes a
            // shareable URI, or imageData is converted to bytes.
            WXImageObject imageObject = new WXImageObject();
            message.mediaObject = imageObject;
            if (!TextUtils.isEmpty(info.imageUrl)) {
                message.title = info.title;
                message.description = info.content;
                downloadThumbAndSend(message, info.imageUrl);
            } else if (!TextUtils.isEmpty(info.imagePath) || info.imageData != null){
                if (!TextUtils.isEmpty(info.imagePath)) {
                    imageObject.imagePath = getShareImageUri(context, info.imagePath);
                } else {
                    if (info.imageData != null) {
                        imageObject.imageData = WeChatUtil.bitmapToByteArray(info.imageData, true);
                    }
                }
                message.title = info.title;
                message.description = info.content;
                sendRequest(message);
            }
        }
    }

    /**
     * On success the file becomes the imagePath of an image object, or a 250-pixel thumbnail of a
     * web page. The request is sent and then the dialog is dismissed. On failure DOWNLOAD_FAILED
     * is reported.
     */
    public final void downloadThumbAndSend(final WXMediaMessage message, String imageUrl) {
        progressDialog.showDialog(context);
        DownloadImageUtil.download(context, imageUrl, new DownloadImageUtil.DownLoadImageCallback() {
            @Override
            public void onSuccess(String url, String fileAbsolutePath) {
                // set thumb file
                if (message.mediaObject instanceof WXImageObject) {
                    WXImageObject imageObject = (WXImageObject) message.mediaObject;
                    imageObject.imagePath = getShareImageUri(context, fileAbsolutePath);
                } else if (message.mediaObject instanceof WXWebpageObject) {
                    final Bitmap thumbBmp = ShareUtil.scaleBitmap(BitmapFactory.decodeFile(fileAbsolutePath),
                            250.0F, 250.0F, ImageView.ScaleType.CENTER, true);
                    message.setThumbImage(thumbBmp);
                }
                sendRequest(message);
                progressDialog.dismissDialog();
            }

            @Override
            public void onFail() {
                notifyError(ErrorCode.DOWNLOAD_FAILED);
                progressDialog.dismissDialog();
            }
        });
    }

    public boolean supportsThumbnail() {
        return true;
    }

    public boolean supportsFileProvider() {
        // Compares the reported WeChat API level with a fixed threshold that decides whether a
        // content URI is used instead of a raw path.
        return api.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * An empty path gives an empty string. Since supportsThumbnail always returns true, only the
     * version check decides between the two results.
     */
    public String getShareImageUri(Context context, String fileAbsolutePath) {
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            return "";
        }
        if (supportsFileProvider() && supportsThumbnail()) {
            File imageFile = new File(fileAbsolutePath);
            // Builds a content URI through the app's FileProvider authority and grants the WeChat
            // package read access, so WeChat can open a file it could not read by path.
            Uri imageContentUri = FileProvider.getUriForFile(context, ShareUtil.getProviderAuthority(context),
                    imageFile);
            context.grantUriPermission("com.tencent.mm",
                    imageContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return imageContentUri.toString();
        } else {
            return fileAbsolutePath;
        }
    }

    public static String buildTransaction(final String type) {
        // Produces, for example, "webpage" followed by the current time in milliseconds; a null
        // type gives the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isApiSupported() {
        // Below this threshold doShare reports LOW_VERSION and stops.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    public final void sendRequest(WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        // Uses the scene chosen in doShare, so SCENE_SESSION targets a chat and SCENE_TIMELINE
        // targets Moments.
        req.scene = scene;
        api.sendReq(req);
        ShareCallbackBridge.getInstance().setCallback(callback);
    }

    /**
     * onError always fires; onErrorWithCode fires as well only when the callback also implements
     * IPlatformShareCallback2.
     */
    private void notifyError(int errCode){
        callback.onError(platform);
        if (callback2 != null) {
            callback2.onErrorWithCode(platform, errCode);
        }
    }

}
