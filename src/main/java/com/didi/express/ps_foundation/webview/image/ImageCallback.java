package com.didi.express.ps_foundation.webview.image;

/**
 * Told the outcome of PicUploadActivity when it hands the images back instead of uploading
 * them: each image as Base64 with its format ("jpg").
 */
public interface ImageCallback {
    void onSuccess(String image);

    void onSuccessWithType(String image, String imageType);

    /** One of several images picked at once; selectCount is how many were picked. */
    void onSuccessWithCount(String image, String imageType, int selectCount);

    void onCancel();

    void onFail();

    void onError();
}
