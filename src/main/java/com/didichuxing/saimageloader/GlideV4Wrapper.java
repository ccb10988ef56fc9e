/*
 * Fluent builder for one Glide image request: the setters store the source, placeholder and error
 * values, and into stores the target view and immediately builds and starts the request. Because
 * showImage reads the fields when into runs, every setter must be called before into. Each source
 * type is cast so Glide's matching typed load overload is chosen.
 */
package com.didichuxing.saimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.net.URL;

class GlideV4Wrapper {

    /**
     * Passed to Glide.with on every showImage call, which ties the request to this context.
     */
    public Context context;
    public ImageView imageView = null;
    public Object source = null;
    public Object placeholder = null;
    public Object error = null;

    public GlideV4Wrapper(Context context) {
        this.context = context;
    }

    public static GlideV4Wrapper of(Context context) {
        return new GlideV4Wrapper(context);
    }

    public GlideV4Wrapper setError(Object error) {
        this.error = error;
        return this;
    }

    /**
     * Starts loading at once; setters called on this instance afterwards have no effect on the
     * request already issued.
     */
    public void into(ImageView imageView) {
        this.imageView = imageView;
        showImage();
    }

    public GlideV4Wrapper setSource(Object source) {
        this.source = source;
        return this;
    }

    public final void showImage() {

        RequestBuilder glideRequest = null;

        // Types without a dedicated branch, including a null source, fall through to the generic
        // load(Object) overload.
        if (source instanceof String) {
            glideRequest = Glide.with(context).load((String) source);
        } else if (source instanceof Integer) {
            glideRequest = Glide.with(context).load((Integer) source);
        } else if (source instanceof Drawable) {
            glideRequest = Glide.with(context).load((Drawable) source);
        } else if (source instanceof Bitmap) {
            glideRequest = Glide.with(context).load((Bitmap) source);
        } else if (source instanceof Uri) {
            glideRequest = Glide.with(context).load((Uri) source);
        } else if (source instanceof URL) {
            glideRequest = Glide.with(context).load((URL) source);
        } else if (source instanceof File) {
            glideRequest = Glide.with(context).load((File) source);
        } else if (source instanceof byte[]) {
            glideRequest = Glide.with(context).load((byte[]) source);
        } else {
            glideRequest = Glide.with(context).load(source);
        }

        if (glideRequest != null) {
            // DATA caches only the fetched source data on disk, so decoded or transformed results
            // are not written to the disk cache.
            glideRequest = (RequestBuilder) glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
        }

        if (glideRequest != null) {
            // Only an Integer resource id or a Drawable is applied; a placeholder of any other
            // type is silently ignored.
            if (placeholder instanceof Integer) {
                glideRequest = (RequestBuilder) glideRequest.placeholder((Integer) placeholder);
            } else if (placeholder instanceof Drawable) {
                glideRequest = (RequestBuilder) glideRequest.placeholder((Drawable) placeholder);
            }
        }
        if (glideRequest != null) {
            // The same type rule as the placeholder applies to the error image.
            if (error instanceof Integer) {
                glideRequest = (RequestBuilder) glideRequest.error((Integer) error);
            } else if (error instanceof Drawable) {
                glideRequest = (RequestBuilder) glideRequest.error((Drawable) error);
            }
        }

        if (glideRequest != null) {
            glideRequest.into(imageView);
        }
    }

    public GlideV4Wrapper setPlaceholder(Object placeholder) {
        this.placeholder = placeholder;
        return this;
    }
}
