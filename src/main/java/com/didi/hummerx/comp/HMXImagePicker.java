/*
 * Lets script code pick an image from the album or take a photo through AlbumService and
 * CameraService from ServiceLoader, returning the resulting image path through one JS callback.
 * Both flows cast the stored context to AppCompatActivity, so the component must be created with
 * an activity context.
 */
package com.didi.hummerx.comp;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.media.AlbumService;
import com.didi.ph.foundation.service.media.CameraService;
import com.didi.ph.serviceloader.ServiceLoader;

@Component("ImagePicker")
public class HMXImagePicker {

    private Context context;

    /**
     * Exposed to script as maxSize; setMaxSize stores an int into this float field.
     */
    public @JsProperty("maxSize") float maxSize;

    public HMXImagePicker(Context context) {
        this.context = context;
    }

    public void setMaxSize(int m) {
        maxSize = m;
    }

    @JsMethod("pickImage")
    public void pickImage(JSCallback callback) {

        ServiceLoader.get(AlbumService.class).pickImage((AppCompatActivity)context, new Callback<String>() {
            @Override
            public void onSuccess(String imgPath) {
                // Success passes the image path straight to the callback.
                if (callback != null)
                    callback.call(imgPath);
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure reports an empty string instead of the code and message, so the script
                // side must read an empty path as a failed or cancelled pick.
                if (callback != null)
                    callback.call("");
            }
        });
    }

    @JsMethod("takePhoto")
    public void takePhoto(JSCallback callback) {

        ServiceLoader.get(CameraService.class).takePhoto((AppCompatActivity)context, new Callback<String>() {
            @Override
            public void onSuccess(String imgPath) {
                if (callback != null)
                    callback.call(imgPath);
            }

            @Override
            public void onFail(int code, String msg) {
                // Same empty-string failure reporting as pickImage.
                if (callback != null)
                    callback.call("");
            }
        });
    }
}
