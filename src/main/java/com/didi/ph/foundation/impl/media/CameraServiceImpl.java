/*
 * Implements CameraService: the two-argument takePhoto forwards to the ratio overload with a ratio
 * of 0, and recordVideo only shows a short toast on the given activity.
 */
package com.didi.ph.foundation.impl.media;

import android.app.Activity;
import android.widget.Toast;

import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.media.CameraService;

// TODO: CameraService 的实现
public class CameraServiceImpl implements CameraService {
    @Override
    public void takePhoto(Activity activity, Callback<String> callback) {
        takePhoto(activity, 0, callback);
    }

    @Override
    public void takePhoto(Activity activity, float ratio, Callback<String> callback) {

    }

    @Override
    public void recordVideo(Activity activity, Callback<String> callback) {
        Toast.makeText(activity, "待实现", Toast.LENGTH_SHORT).show();
    }
}
