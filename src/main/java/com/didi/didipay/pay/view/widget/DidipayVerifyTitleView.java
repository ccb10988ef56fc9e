/*
 * A verification header with a close image and a text link, each of whose clicks is forwarded to a
 * ClickListener. init wires both views once. The handlers read the listener field at click time,
 * so setListener may be called at any point, and a null listener makes taps do nothing. The
 * setText and setImage overloads only change content and colour.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.didipay.R;

public class DidipayVerifyTitleView extends ConstraintLayout {

    private ImageView closeImage;

    private TextView goToPwdText;

    private ClickListener listener;

    /**
     * Callback for the two taps: onImageClick for the close image and onTextClick for the text.
     */
    public interface ClickListener{

        void onImageClick();

        void onTextClick();

    }

    public DidipayVerifyTitleView(@NonNull Context context) {
        super(context);
        init();
    }

    public DidipayVerifyTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayVerifyTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The casts assume the layout gives these ids to an ImageView and a TextView; each click
     * handler is attached once, here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_verify_title, this);
        closeImage = (ImageView) findViewById(R.id.didipay_close_image);
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
        goToPwdText = (TextView) findViewById(R.id.didipay_goto_pwd);
        goToPwdText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextClick();
                }
            }
        });
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both setImage overloads replace the close image's content and leave its click handling
     * untouched.
     */
    public void setImage(@DrawableRes int resId) {
        if (closeImage != null) {
            closeImage.setImageResource(resId);
        }
    }

    public void setImage(Drawable resId) {
        if (closeImage != null) {
            closeImage.setImageDrawable(resId);
        }
    }

    /**
     * Resolves the string resource and hands it to the String overload.
     */
    public void setText(@StringRes int resId) {
        if (getContext() != null && getContext().getResources() != null) {
            setText(getContext().getResources().getString(resId));
        }
    }

    /**
     * The colour is a colour value, not a resource id, and it is passed on unchanged.
     */
    public void setText(@StringRes int resId, @ColorInt int color) {
        if (getContext() != null && getContext().getResources() != null) {
            setText(getContext().getResources().getString(resId), color);
        }
    }

    /**
     * Text and colour are set together; if the text view is missing, neither changes.
     */
    public void setText(String text, int color) {
        if (goToPwdText != null) {
            goToPwdText.setText(text);
            goToPwdText.setTextColor(color);
        }
    }

    public void setText(String text) {
        if (goToPwdText != null) {
            goToPwdText.setText(text);
        }
    };
}
