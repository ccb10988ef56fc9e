/*
 * A title-bar button that shows an optional icon and an optional label side by side, both given as
 * strings. The layout is inflated into the view itself at construction. updateContent then hides a
 * part whose string is empty; otherwise it decodes the icon from Base64 and sets the text.
 */
package com.didi.didipay.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.didipay.R;
import com.valrelin.function.util.Base64;

public class RightButton extends RelativeLayout {

    public ImageView iconView;
    public TextView textView;

    public RightButton(Context context) {
        this(context, null);
    }

    public RightButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Wraps content in width and fills the parent's height; inflating with this as root
        // attaches the layout's children here, so the lookups below find them.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_webview_right, this);
        iconView = findViewById(R.id.didipay_webview_right_icon);
        textView = findViewById(R.id.didipay_webview_right_text);
    }

    public void updateContent(String iconBase64, String text) {
        if (TextUtils.isEmpty(iconBase64)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            // A data URI keeps only the part after the comma, e.g. data:image/png;base64,AAAA
            // becomes AAAA.
            if (iconBase64.startsWith("data:")) {
                String[] split = iconBase64.split(",");
                iconBase64 = split[1];
            }
            try {
                byte[] bytes = Base64.getInstance().decode(iconBase64);
                // Bytes that are not an image make decodeByteArray return null, which clears the
                // icon.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                iconView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setTextColor(String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            try {
                // Accepts forms such as #RRGGBB or #AARRGGBB; a string parseColor rejects is
                // caught and leaves the color as it was.
                textView.setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
