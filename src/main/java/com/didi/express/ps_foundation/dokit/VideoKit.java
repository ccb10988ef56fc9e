/*
 * A DoKit tool entry that opens PicUploadActivity to pick images. The intent asks for up to nine
 * 480 by 480 photos, uncropped, at quality "100". Before the activity starts, the kit registers an
 * upload callback and a selection callback through static setters on PicUploadActivity. Each
 * callback builds a JSONObject whose photograph_result field is 0 for success, 2 for cancel, 1 for
 * failure and -1 for error.
 */
package com.didi.express.ps_foundation.dokit;

import android.content.Context;
import android.content.Intent;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.image.ImageCallback;
import com.didi.express.ps_foundation.webview.image.ImageUploadCallback;
import com.didi.express.ps_foundation.webview.image.PicUploadActivity;
import com.didichuxing.doraemonkit.kit.AbstractKit;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.drawable.ic_launcher;
    }

    /**
     * 这个 kit 的名字
     */
    @Override
    public int getName() {
        return R.string.chooseImage;
    }

    /**
     * kit 被点击的时候会回调
     */
    @Override
    public void onClick(Context context) {
        //图片设置
        Intent intent = new Intent(context, PicUploadActivity.class);
        intent.putExtra("width", 480);     //拍照宽度
        intent.putExtra("height", 480);    //拍照高度
        intent.putExtra("cut", false);   //拍照是否裁剪
        // The remaining extras give the pick mode and limits; quality is put as a String, not an
        // int, so the receiver must read it with getStringExtra.
        intent.putExtra("type", "photo");
        intent.putExtra("quality", "100");
        // multigraph turns on picking more than one image, and max_count caps that pick at 9.
        intent.putExtra("multigraph", true);
        intent.putExtra("max_count", 9);
        //图片上传回调
        PicUploadActivity.setImageUploadCallback(new ImageUploadCallback() {
            @Override
            public void onSuccess(String imgUrl) {
                JSONObject object = new JSONObject();
                try {
                    // A photograph_result of 0 marks success; the uploaded image's URL goes under
                    // "image".
                    object.put("photograph_result", 0);
                    object.put("image", imgUrl);
                } catch (JSONException e) {
                    // Only this handler logs a JSONException, under the tag "test"; the handlers
                    // in the selection callback below swallow it.
                    PSLog.logTaggedMessage("test", e.toString());
                }
            }
        });
        //图片选择回调
        PicUploadActivity.setImageCallback(new ImageCallback() {
            @Override
            public void onSuccessWithType(String imgBase64, String format) {
                JSONObject object = new JSONObject();
                try {
                    object.put("photograph_result", 0);
                    object.put("image", imgBase64);
                    object.put("type", format);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onSuccessWithCount(String imgBase64, String format, int selectCount) {
                JSONObject object = new JSONObject();
                try {
                    object.put("photograph_result", 0);
                    object.put("image", imgBase64);
                    object.put("type", format);
                    object.put("select_count", selectCount);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onSuccess(String imgUrl) {
                JSONObject object = new JSONObject();
                try {
                    object.put("photograph_result", 0);
                    object.put("image", imgUrl);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onCancel() {
                JSONObject object = new JSONObject();
                try {
                    // Cancel uses photograph_result 2 and empty image and type, which separates it
                    // from failure (1) and error (-1).
                    object.put("photograph_result", 2);
                    object.put("image", "");
                    object.put("type", "");
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFail() {
                JSONObject object = new JSONObject();
                try {
                    object.put("photograph_result", 1);
                    object.put("image", "");
                    object.put("type", "");
                } catch (JSONException e) {

                }
            }

            @Override
            public void onError() {
                JSONObject object = new JSONObject();
                try {
                    object.put("photograph_result", -1);
                    object.put("image", "");
                    object.put("type", "");
                } catch (JSONException e) {

                }
            }
        });
        // The activity is started only after the extras are put and both callbacks are set.
        context.startActivity(intent);

    }

    /**
     * 返回类型
     */
    @Override
    public int getCategory() {
        return 0;
    }

    /**
     * app 初始化的时候会回调 在这里你可以做一些初使化的事情
     */
    @Override
    public void onAppInit(Context context) {

    }

}
