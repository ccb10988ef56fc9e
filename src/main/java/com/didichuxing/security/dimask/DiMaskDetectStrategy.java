/*
 * Keeps a manually taken photo between capture and upload. takePhoto stores the returned bytes,
 * reports the capture, then either shows the confirm page or starts the upload through the
 * business strategy. The business strategy later calls buildCaptureData to decode the bytes, and
 * getThumbImage decodes and crops them for preview. onRetry clears the bytes so that the next
 * capture starts fresh; camera frames are ignored.
 */
package com.didichuxing.security.dimask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.security.dimask.model.DiMaskGuideResponseResult;

public class DiMaskDetectStrategy extends DetectStrategy {
    //拍摄得到的bitmap文件
    public Bitmap decodedBitmap;
    //拍摄得到的byte数组，注意检查同步机制
    public byte[] imageBytes;
    //引导页返回内容
    public DiMaskGuideResponseResult guideResponse;
    //BusinessStrategy用于上传图片等操作
    public BusinessStrategy businessStrategy;

    /**
     * The business strategy is what starts the upload, and the guide response is kept for this
     * strategy's use.
     */
    public DiMaskDetectStrategy(BusinessStrategy businessStrategy, DiMaskGuideResponseResult guideResponse) {
        this.businessStrategy = businessStrategy;
        this.guideResponse = guideResponse;
    }

    //注意检查同步机制
    @Override
    public Bitmap getThumbImage() {
        // Decodes the bytes again on each call and crops through the controller, which must be a
        // BaseDetectPresenter or the cast fails.
        if (imageBytes != null) {
            decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            return ((BaseDetectPresenter) detectController).cropBitmap(decodedBitmap);
        }
        decodedBitmap = null;
        return null;
    }

    public boolean isReuseAllowed() {
        return true;
    }

    @Override
    public void onDestroy() {

    }

    public boolean isUploadEnabled() {
        return true;
    }

    //重置在takePhoto中保存的状态
    @Override
    public void onRetry() {
        // Only the bytes are cleared. decodedBitmap keeps its last value until getThumbImage
        // runs again.
        this.imageBytes = null;
    }


    /**
     * Asks the controller for a single photo; the callback both saves the bytes and moves the flow
     * forward.
     */
    public void takePhoto() {
        // 拍摄结果以byte数组返回
        detectController.takePhoto(new IPhotoCallback() {
            @Override
            public void onPhotoResult(CaptureCallback.CaptureResult result) {
                imageBytes = result.imageData;
                detectController.getBuryPoint().reportTakePhoto();
                continueAfterCapture();
            }
        });
    }

    private void continueAfterCapture() {
        // The current card's confirmUploadPageSwitch decides whether the user reviews the photo
        // first or the upload starts at once for the current detect step.
        if (detectController.getCurrentCard().confirmUploadPageSwitch) {
            detectController.showConfirmUploadPage();
        } else {
            businessStrategy.startUpload(detectController.getDetectStep());
        }
    }

    @Override
    public void onFrameResult(DetectResultBean result, byte[] data, int width, int height) {
        // Frames are not analysed: the photo is taken by hand (takePhoto).
    }

    @Override
    public void onDetectStart() {
    }

    public static class CaptureData {
        public Bitmap bitmap;
    }

    /**
     * Returns an empty CaptureData, with a null bitmap, when there are no bytes or the array is
     * empty; otherwise it decodes a new bitmap on each call.
     */
    public CaptureData buildCaptureData() {
        CaptureData data = new CaptureData();
        if (imageBytes != null && imageBytes.length > 0) {
            data.bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        return data;
    }
}
