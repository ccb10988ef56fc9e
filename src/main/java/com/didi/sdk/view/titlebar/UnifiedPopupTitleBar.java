/*
 * Inflates a popup title bar with a title, a subtitle and a close icon, and offers setters for
 * them. Both constructors call init, which keeps the context for the resource lookup in
 * setSubTitle and binds the three views. Empty input is handled differently by the two text
 * setters: an empty title clears its text but stays shown, while an empty subtitle is hidden.
 */
package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

public class UnifiedPopupTitleBar extends RelativeLayout {
    private TextView title;
    private TextView subTitle;
    private ImageView close;

    private Context context;

    public UnifiedPopupTitleBar(Context context) {
        super(context);
        init(context);
    }

    public UnifiedPopupTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 加载控件以及绑定控件 View
        LayoutInflater.from(context).inflate(R.layout.v_unified_popup_titlebar, this);
        title = findViewById(R.id.tv_dialog_title);
        subTitle = findViewById(R.id.tv_dialog_subtitle);
        close = findViewById(R.id.iv_dialog_close);
    }

    public void setCloseClickListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setSubTitle(String str) {
        // A color of 0 tells the two-argument overload to keep the subtitle's current color.
        setSubTitle(str, 0);
    }

    public void setSubTitleTopMargin(int pixels) {
        // The cast requires the subtitle's layout params to be RelativeLayout.LayoutParams.
        // Setting them again makes the view apply the new margin.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
        rp.topMargin = pixels;
        subTitle.setLayoutParams(rp);
    }

    public void setTitle(String str) {
        if (!TextUtils.isEmpty(str)) {
            title.setText(str);
        } else {
            title.setText("");
        }
    }

    public void setTitleMaxLine(int value) {
        title.setMaxLines(value);
    }

    /**
     * The color is a resource id resolved through the stored context, not an ARGB value. A null or
     * empty string sets the subtitle to GONE. A later non-empty call sets the text but does not
     * change its visibility.
     */
    public void setSubTitle(String str, int color) {
        if (!TextUtils.isEmpty(str)) {
            if (color != 0) {
                subTitle.setTextColor(context.getResources().getColor(color));
            }
            subTitle.setText(str);
        } else {
            subTitle.setVisibility(GONE);
        }
    }



}
