/*
 * Shares text and an optional image to WhatsApp through an Android ACTION_SEND intent, after the
 * user confirms leaving the app. share shows a confirmation dialog, and both of its exits lead to
 * prepareAndShare. prepareAndShare downloads the image, if there is one, to a local file.
 * shareModel then merges title, content and url into one text and picks a MIME type, and
 * sendIntent launches the WhatsApp package or shows a toast. The progress dialog and the last
 * Activity are kept in fields so the asynchronous download callback can reach them.
 */
package com.didi.onekeyshare.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.FileProvider;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.DownloadImageUtil;
import com.didi.onekeyshare.util.GoOtherAppConfirmDialog;
import com.didi.onekeyshare.util.ShareConvertCompat;
import com.didi.onekeyshare.util.Utils;
import com.didi.onekeyshare.view.ProgressDialogUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * whatsapp system share
 */
@ServiceProvider(IPlatform.class)
public class WhatsAppSystemShare implements IPlatform {

    /**
     * Created on first use in prepareAndShare and reused by later shares on the same instance.
     */
    public ProgressDialogUtil progressDialog;
    /**
     * Holds the context passed to prepareAndShare, so the download callback can send to the same
     * Activity.
     */
    public Activity activity;
    public String platform;

    @Override
    public boolean supportsPlatform(String platform) {
        // Matches only the system-share WhatsApp platform name; equals is called on the constant,
        // so a null platform simply returns false.
        return SharePlatform.WHATSAPP_PLATFORM_SYSTEM.getPlatformName().equals(platform);
    }

    @Override
    public void share(final Context context, final OneKeyShareInfo shareInfo, final ICallback.IPlatformShareCallback callback) {
        // Analytics payload for the dialog; extra is merged last, so its own "content" or "url"
        // keys overwrite the ones put here.
        Map eventMap=new HashMap<>();
        eventMap.put("content",shareInfo.content);
        eventMap.put("url",shareInfo.url);
        if (null!=shareInfo.extra) eventMap.putAll(shareInfo.extra);
        SpannableString showText = new SpannableString("确认");
        // Colours the whole confirm label, from index 0 to its length.
        showText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF570F")), 0, showText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        GoOtherAppConfirmDialog.show(context, "快运宝想要打开\"WhatsApp\"",
                showText, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                        alertDialogFragment.dismiss();

                        // The dialog is dismissed before sharing so it is not left over the
                        // WhatsApp intent.
                        prepareAndShare(context, shareInfo, callback);
                    }
                }, new GoOtherAppConfirmDialog.NotShowCallback() {
                    @Override
                    public void onBack() {
                        // When the dialog chooses not to show, this path shares directly, so it
                        // behaves the same as pressing confirm.
                        prepareAndShare(context, shareInfo, callback);
                    }
                }, shareInfo.platform.getEventKey(), eventMap);
    }

    public void prepareAndShare(final Context ctx, final OneKeyShareInfo shareInfo, final ICallback.IPlatformShareCallback callback){
        if (null == progressDialog) {
            progressDialog = new ProgressDialogUtil();
        }
        final OneKeyShareModel shareModel = ShareConvertCompat.toShareModel(shareInfo);
        // The context must be an Activity, otherwise this cast throws ClassCastException;
        // startActivityForResult in sendIntent also needs an Activity.
        activity = (Activity)ctx;
        if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
            progressDialog.showDialog(ctx);
            DownloadImageUtil.download(activity, shareInfo.imageUrl, new DownloadImageUtil.DownLoadImageCallback() {
                @Override
                public void onSuccess(String imageUrl, String imagePath) {
                    progressDialog.dismissDialog();
                    shareModel.imgPath = imagePath;
                    // Goes through the static helper because, inside the anonymous callback, the
                    // outer instance is only reachable as WhatsAppSystemShare.this.
                    sendModelStatic(WhatsAppSystemShare.this, activity, shareModel);
                }

                @Override
                public void onFail() {
                    // On a failed download the dialog is dismissed and the text is sent without the image.
                    progressDialog.dismissDialog();
                    sendModelStatic(WhatsAppSystemShare.this, activity, shareModel);
                }
            });
        } else {
            // With no image URL there is no download and no progress dialog, and the text is sent
            // at once.
            shareModel(activity, shareModel);
        }
    }

    public static ProgressDialogUtil getProgressDialog(WhatsAppSystemShare share) {
        return share.progressDialog;
    }

    /**
     * Static forwarder to shareModel for callers that hold an instance, such as the download
     * callbacks.
     */
    public static void sendModelStatic(WhatsAppSystemShare share, Activity activity, OneKeyShareModel model) {
        share.shareModel(activity,model);
    }

    /**
     * whatsapp分享
     */
    public final void sendIntent(Activity context, String content, String localPicPath,
                                   String type, String whats, String notInstallToast) {
        // Both a missing package and a missing matching activity end in the same toast.
        if (Utils.isPackageInstalled(context, whats)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType(type);

            // 图片分享
            if(!TextUtils.isEmpty(localPicPath)) {
                // A file path cannot be handed to another app directly, so it is wrapped in a
                // content URI whose authority is the app package name plus ".share.provider".
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, WsgSecInfo.packageName(context) + ".share.provider",
                        new File(localPicPath)));
            }

            // Restricting the intent to the given package skips the system chooser.
            intent.setPackage(whats);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Started with request code 1001, so the result comes back to this Activity's
                // onActivityResult.
                context.startActivityForResult(intent, 1001);
            } else {
                ToastHelper.showLongError(context, notInstallToast);
            }
        } else {
            ToastHelper.showLongError(context, notInstallToast);
        }
    }


    /**
     * whatsapp 分享
     */
    public final void shareModel(Activity context, OneKeyShareModel shareModel) {

        // The checks keep repeated calls on the same model from adding the title or url twice.
        // Example: title "Hi", content "see", url "u" becomes "Hi,see", then "Hi,see u".
        if (null != shareModel.content && null != shareModel.title
                && !shareModel.content.startsWith(shareModel.title)) {
            shareModel.content = shareModel.title + "," + shareModel.content;
        }
        if (null != shareModel.content && null != shareModel.url
                && !shareModel.content.endsWith(shareModel.url)) {
            shareModel.content = shareModel.content + " " + shareModel.url;
        }
        String contentType = "";
        // The type is image/jpg whenever a local image path is present, regardless of the file's
        // real format.
        if(TextUtils.isEmpty(shareModel.imgPath)) {
            contentType = "text/plain";
        }
        else {
            contentType = "image/jpg";
        }
        sendIntent(context, shareModel.content, shareModel.imgPath, contentType, "com.whatsapp",
                context.getString(R.string.tip_whatsapp_not_install));
    }
}
