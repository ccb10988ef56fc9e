/*
 * Shares a WeChat mini-program card into a chat session. share() stores the platform and
 * callbacks, creates and registers the WeChat API object, and checks that WeChat is installed and
 * new enough. It then picks a thumbnail from an in-memory bitmap, a local file or a remote URL.
 * Each source ends in sendMiniProgram, which builds the request and hands the callback to
 * ShareCallbackBridge. The URL path downloads on a background pool and posts back to the UI
 * thread, so it relies on the context, callback, platform and dialog fields that share() sets
 * first.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.AppKeyManager;
import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.callback.ShareCallbackBridge;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.view.ProgressDialogUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.wechatbase.WXEntryDispatcher;
import com.didi.sdk.wxapi.WXEntryHandler;
import com.didi.share.ErrorCode;
import com.didi.util.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WXMiniProgramPlatform implements IPlatform {

    public Context context;
    public IWXAPI api;
    public SharePlatform platform;
    public ProgressDialogUtil progressDialog;

    public ICallback.IPlatformShareCallback callback;
    public ICallback.IPlatformShareCallback2 callback2;

    /**
     * Keys that sendMiniProgram reads from info.extra; TYPE_MINI_APP is compared with info.type by
     * WechatPlatform.doShare to route a share to this class.
     */
    public interface MiniProgreamConstant {
        String TYPE_MINI_APP = "miniApp";
        String KEY_APP_ID = "appId";
        String KEY_PATH = "path";
        String KEY_MINIPROGRAM_TYPE = "miniprogramType";
        String KEY_WITH_SHARE_TICKET = "withShareTicket";
    }

    @Override
    public boolean supportsPlatform(String platform) {
        // Returns false for every name, so a lookup by platform name never selects this class; in
        // this document it is reached only when WechatPlatform.doShare creates it for mini-app
        // shares.
        return false;
    }

    @Override
    public void share(Context context, final OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        WXEntryDispatcher.setEventHandler(new WXEntryHandler());
        this.platform = info.platform;
        this.callback = callback;
        if (callback instanceof ICallback.IPlatformShareCallback2) {
            this.callback2 = (ICallback.IPlatformShareCallback2) callback;
        }
        this.context = context;
        // A null or empty key from the manager falls back to WechatPlatform.DEFAULT_APP_ID.
        String appId = AppKeyManager.getManager().getKey(context, SharePlatform.WXCHAT_PLATFORM);
        if (TextUtils.isEmpty(appId)) {
            appId = WechatPlatform.DEFAULT_APP_ID;
        }
        // The API object is created once per instance and reused, but registerApp still runs on
        // every share.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
        }
        api.registerApp(appId);
        // The installation check runs before the version check; either failure shows a toast and
        // reports its code through notifyError, then returns before any image work starts.
        if (!isWeixinInstalled()) {
            ToastHelper.showLongError(context, context.getString(R.string.tip_weixin_not_install));
            notifyError(ErrorCode.NOT_INSTALLED);
            return;
        }

        if (!isApiSupported()) {
            ToastHelper.showLongError(context, context.getString(R.string.tip_weixin_low_version));
            notifyError(ErrorCode.LOW_VERSION);
            return;
        }

        // Thumbnail priority is imageData, then imagePath, then imageUrl; a path that fails to
        // decode falls back to the URL if one is set. If no source yields an image, the method
        // returns without sending or notifying.
        if (info.imageData != null) {
            sendMiniProgram(info, BitmapUtil.compressToBytes(info.imageData, false));
        } else if (!TextUtils.isEmpty(info.imagePath)) {
            File thumbFile = new File(info.imagePath);
            Bitmap thumbBmp = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
            if (thumbBmp != null) {
                sendMiniProgram(info, BitmapUtil.compressToBytes(thumbBmp, false));
            } else if (!TextUtils.isEmpty(info.imageUrl)){
                fetchImageAndShare(info);
            }
        } else if (!TextUtils.isEmpty(info.imageUrl)) {
            fetchImageAndShare(info);
        }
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

    public final void fetchImageAndShare(final OneKeyShareInfo info) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtil();
        }
        // The dialog is shown on the calling thread before the download starts and is dismissed in
        // the UI-thread post below.
        progressDialog.showDialog(context);

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] imageData = null;
                InputStream in = null;

                try {
                    URL u = new URL(info.imageUrl);

                    in = u.openStream();

                    DataInputStream dis = new DataInputStream(in);
                    byte[] buffer = new byte[1024];
                    int length;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The whole response is buffered in memory before compression; the loop stops
                    // once read returns -1 at end of stream.
                    while ((length = dis.read(buffer)) > 0) {
                        bos.write(buffer, 0, length);
                    }
                    imageData = BitmapUtil.compressBytes(bos.toByteArray(), false);
                } catch (IOException ex) {
                } catch (SecurityException ex) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                // The final copy lets the inner Runnable capture the result; a null here means an
                // IOException or SecurityException occurred above.
                final byte[] imageBytes = imageData;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        if (imageBytes != null) {
                            sendMiniProgram(info, imageBytes);
                        } else if (callback != null) {
                            callback.onError(platform);
                        }
                    }
                });
            }
        });
    }

    public boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isApiSupported() {
        // The value WeChat reports is compared against a fixed threshold; anything lower makes
        // share() report LOW_VERSION.
        return api.getWXAppSupportAPI() >= 620756993;
    }

    public final void sendMiniProgram(OneKeyShareInfo info, byte []thumbData) {
        //初始化一个WXMiniProgramObj对象，填充appId和miniAppPath
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl= info.url;
        if (info.extra != null) {
            // The appId extra fills userName, the identifier the mini-program object uses.
            miniProgramObj.userName = info.extra.get(MiniProgreamConstant.KEY_APP_ID);
            miniProgramObj.path = info.extra.get(MiniProgreamConstant.KEY_PATH);//小程序跳转页面
            // Only the exact string "1" enables the share ticket; "true" or a missing key leaves
            // the default.
            if("1".equals(info.extra.get(MiniProgreamConstant.KEY_WITH_SHARE_TICKET))) {
                miniProgramObj.withShareTicket = true;
            }
            String miniProgramType = info.extra.get(MiniProgreamConstant.KEY_MINIPROGRAM_TYPE);
            if (miniProgramType != null) {
                // "0", "1" and "2" map to release, test and preview; any other value leaves the
                // object's default type.
                switch (miniProgramType) {
                    case "0":
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                        break;
                    case "1":
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
                        break;
                    case "2":
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
                        break;
                }
            }
        }

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        //小程序消息title
        msg.title = info.title;
        //小程序消息desc
        msg.description = info.content;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = msg;
        // The scene is always the chat session, whatever info.platform says.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        ShareCallbackBridge.getInstance().setCallback(callback);
    }
}
