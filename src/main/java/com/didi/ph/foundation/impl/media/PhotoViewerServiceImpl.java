/*
 * Shows one image full screen over an activity by adding a black ImageView directly to the
 * activity's WindowManager and fading it in over 300 ms. A tap, the back key or close removes it.
 * Each show first closes the previous view, so at most one viewer is attached per instance.
 */
package com.didi.ph.foundation.impl.media;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.ph.foundation.service.media.PhotoViewerService;

// PhotoViewerService 的实现
public class PhotoViewerServiceImpl implements PhotoViewerService {

    /**
     * Non-null only while a view is attached; close uses it to decide whether there is anything to
     * remove.
     */
    private ImageView imageView;
    private WindowManager windowManager;

    @Override
    public void show(final Activity activity, String uriOrPath) {
        if (TextUtils.isEmpty(uriOrPath)) {
            return;
        }
        close();
        imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        imageView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    close();
                }
                // Returning false leaves the key event unconsumed, so other handlers still see it
                // after the viewer closes.
                return false;
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager = activity.getWindowManager();
        windowManager.addView(imageView, params);

        // Strings starting with http load through Glide, and strings starting with / are decoded
        // as a local file; anything else leaves the black view with no image.
        if(uriOrPath.startsWith("http")){
            Glide.with(activity).load(uriOrPath).into(imageView);
        }else if(uriOrPath.startsWith("/")){
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(uriOrPath));
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
        oa.setDuration(300);
        oa.start();
    }

    @Override
    public void close() {
        if(windowManager != null && imageView != null){
            windowManager.removeView(imageView);
            // the view is detached now; a second close must not remove it again
            imageView = null;
        }
    }
}
