package com.didichuxing.saimageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading of the safety modules: with(context).load(source).placeholder(..).into(view).
 * A source is a url or file path (String), a resource id (Integer), a Uri, File, Bitmap,
 * Drawable or bytes; placeholder and error take a resource id or a Drawable.
 */
public class DiSafetyImageLoader {

    private final GlideV4Wrapper mWrapper;

    private DiSafetyImageLoader(Context context) {
        mWrapper = GlideV4Wrapper.of(context);
    }

    public static DiSafetyImageLoader with(Context context) {
        return new DiSafetyImageLoader(context);
    }

    public DiSafetyImageLoader load(Object source) {
        mWrapper.setSource(source);
        return this;
    }

    public DiSafetyImageLoader placeholder(Object placeholder) {
        mWrapper.setPlaceholder(placeholder);
        return this;
    }

    public DiSafetyImageLoader error(Object error) {
        mWrapper.setError(error);
        return this;
    }

    public void into(ImageView imageView) {
        mWrapper.into(imageView);
    }
}
