/*
 * Loads images into views through Glide from a single shared instance. The plain, round and bitmap
 * methods each start a request on the target view's context, so the request follows that view's
 * lifecycle. loadIntoAsGif and download decode to a Bitmap and report through a Callback: onStart
 * first, then onSuccess or onFailed. download uses the context from IMContextInfoHelper, so its
 * request is not tied to any view.
 */
package com.didi.beatles.im.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.beatles.im.IMContextInfoHelper;

/**
 * Loads the chat's pictures (avatars, picture messages, icons) with Glide.
 */
public class BtsImageLoader {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final BtsImageLoader INSTANCE = new BtsImageLoader();

    public static BtsImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadInto(Object url, ImageView view) {
        loadInto(url, view, 0);
    }

    /**
     * A placeholder of 0 means none, and the same resource is then used for the error image too. A
     * null view returns before any request is made.
     */
    public void loadInto(Object url, ImageView view, int placeholder) {
        if (view == null) {
            return;
        }
        // Glide.with on the view's context ties the request to the lifecycle of the screen holding
        // the view.
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    public void loadRoundInto(Object url, ImageView view) {
        if (view == null) {
            return;
        }
        // CircleCrop cuts the decoded image to a circle before it is shown.
        Glide.with(view.getContext()).load(url).transform(new CircleCrop()).into(view);
    }

    /**
     * The view shows the placeholder when the load starts and again when the target is cleared.
     * onSuccess runs only after the bitmap is already set on the view.
     */
    public void loadIntoAsGif(Object url, final ImageView view, int placeholder, final Callback callback) {
        if (view == null) {
            return;
        }
        if (callback != null) {
            // onStart runs before the request is issued.
            callback.onStart();
        }
        Glide.with(view.getContext()).asBitmap().load(url).placeholder(placeholder).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                view.setImageBitmap(resource);
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }
        });
    }

    /** Fetches the picture as a bitmap, e.g. to learn its size. */
    public void download(Object url, final Callback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The request is not bound to a view or screen, so it is not cancelled when one goes away.
        Glide.with(IMContextInfoHelper.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            // Left empty because this target never puts the bitmap into a view, so there is
            // nothing to release.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
