/*
 * Takes the screenshot on the calling thread by drawing the window's root view into a bitmap and
 * saving it as a JPEG at quality 80. takeScreenShot then gives the result to an optional
 * ScreenShotCallback, which can claim it; otherwise the dialog's UI callback carries on with the
 * report.
 */
package com.didi.sdk.keyreport.media.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupDialog;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The screenshot a report type asks for ("screen_shot_type" = "1"): the page under the dialog is
 * drawn into a JPEG in the report's media folder, its path goes with the report, and the report is
 * then sent through the UI callback.
 */
public class ScreenshotHelper {
    private static final String TAG = "ScreenshotHelper";

    public static boolean shouldTakeScreenShot(ReportItem item) {
        // A null item or null extra info counts as no screenshot needed.
        return item != null && item.extraInfo != null && item.extraInfo.mustScreenShot;
    }

    public static boolean hasScreenShot(ReportItem item, String path) {
        // True only if the report type asks for a screenshot and the file at path still exists.
        return shouldTakeScreenShot(item) && !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static void takeScreenShot(Activity activity, ReportItem item, ScreenShotCallback screenShotCallback,
                                      FixInfo fixInfo, RealTimeInfo realTimeInfo,
                                      RpcService.Callback<ReportResult> reportCallback,
                                      BottomPopupDialog.UiScreenshotCallback uiCallback) {
        File file = null;
        try {
            View root = activity.getWindow().getDecorView().getRootView();
            // Width and height are at least 1 because createBitmap rejects a size of zero, as for
            // a view not yet laid out.
            int w = Math.max(1, root.getWidth());
            int h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file = new File(CommonUtil.getMediaDir(activity, "screenshot"), "screenshot_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            item.extraInfo.mScreenShotImagePath = file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, e, "screenshot failed");
            // After any failure no file is passed on, and the item's path is not set by this call.
            file = null;
        }
        if (screenShotCallback != null) {
            // The callback gets null when the screenshot failed; a true result means it has taken
            // over, so the UI callback is skipped.
            if (screenShotCallback.onFinish(file == null ? null : Uri.fromFile(file))) {
                return;
            }
        }
        if (uiCallback != null) {
            uiCallback.onScreenshotToken(activity, item, fixInfo, realTimeInfo, reportCallback);
        }
    }
}
