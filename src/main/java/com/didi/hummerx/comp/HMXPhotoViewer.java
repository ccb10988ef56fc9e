/*
 * Shows one image full screen as a black-backed ImageView added straight to the activity's
 * WindowManager, loaded from a URL, a file path or a type/name resource. The showing flag keeps
 * show and hide paired so the view is added and removed at most once each; taps call the JS
 * callback set through setClickListener, and the back key hides the view.
 */
package com.didi.hummerx.comp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.render.utility.YogaResUtils;

@Component("PhotoViewer")
public class HMXPhotoViewer {

    private Context context;

    private ImageView imageView;

    private JSCallback btnCallBack;

    private WindowManager windowManager;

    private boolean showing;

    public @JsProperty("src") String src;

    public HMXPhotoViewer(Context context) {
        this.context = context;

        // The context must be an AppCompatActivity, or this cast throws.
        windowManager = ((AppCompatActivity)context).getWindowManager();

        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(view -> {
            if (btnCallBack != null)
                btnCallBack.call();
        });
        // Returning false leaves the key event unconsumed after hiding.
        imageView.setOnKeyListener((view, keycode, event) -> {
            if(keycode == KeyEvent.KEYCODE_BACK){
                hide();
            }
            return false;
        });
    }

    public void setSrc(String src) {
        this.src = src;

        // The http prefix also matches https. For the resource form, drawable/icon splits into
        // type drawable and name icon; a value without a slash leaves the image unchanged.
        if (src.startsWith("http")) {
            //远程
            Glide.with(context).load(src).into(imageView);
        } else if (this.src.startsWith("/")) {
            //本地路径
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Bitmap bmp = BitmapFactory.decodeFile(this.src);
            imageView.setImageBitmap(bmp);
        } else {
            //资源路径，格式为 类型/名称
            String[] ary = this.src.split("/");
            if (ary.length < 2)
                return;
            int resId = YogaResUtils.getResourceId(ary[1], ary[0], null);
            imageView.setImageResource(resId);
        }
    }

    @JsMethod("show")
    public void show() {
        if (showing) {
            return;
        }

        // Without this flag check, adding the already attached view again would throw.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        windowManager.addView(imageView, lp);
        showing = true;

        // Fades in over 300 ms, while hide removes the view at once with no fade-out.
        ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f).setDuration(300).start();

    }

    @JsMethod("hide")
    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        windowManager.removeView(imageView);
    }

    @JsMethod("setClickListener")
    public void setClickEvent(JSCallback callback) {
        btnCallBack = callback;
    }
}
