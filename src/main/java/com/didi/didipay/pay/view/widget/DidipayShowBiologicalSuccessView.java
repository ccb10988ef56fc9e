/*
 * Shows an icon and a text in a success panel inflated from a layout. init finds the two child
 * views, and the setters then fill them; each setter does nothing if its view was not found.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.didipay.R;

public class DidipayShowBiologicalSuccessView extends ConstraintLayout {

    private AppCompatImageView imageView;

    private TextView textView;

    public DidipayShowBiologicalSuccessView(Context context) {
        super(context);
        init();
    }

    public DidipayShowBiologicalSuccessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayShowBiologicalSuccessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the children exist before any setter runs; the casts assume
     * the layout gives these ids to an AppCompatImageView and a TextView.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_success_biological_view, this);
        imageView = (AppCompatImageView) findViewById(R.id.didipay_view_icon);
        textView = (TextView) findViewById(R.id.didipay_view_text);
    }

    public void setIcon(@Nullable Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Bitmap overload of setIcon; both overloads replace the image view's current content.
     */
    public void setIcon(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setText(CharSequence charSequence) {
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
