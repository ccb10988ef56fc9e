package com.didi.beatles.im.api.entity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.didi.beatles.im.views.widget.richinfo.IMClickSpanListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of card text made of coloured parts, optionally tappable, with an icon on its left.
 */
public class IMRichInfo implements Serializable {
    public List<RichBean> beans = new ArrayList<>();
    /** 2: the button only works while the session is open. */
    public int clickType;
    public String leftIcon;
    public String leftIconDisabled;
    private transient IMClickSpanListener clickSpanListener;

    public static class RichBean implements Serializable {
        public String text;
        public String colorString;
        public String link;
    }

    public void setClickSpanListener(IMClickSpanListener listener) {
        clickSpanListener = listener;
    }

    /** Shows the parts in the text view; when clickable, tapping a part with a link reports it. */
    public void bindView(TextView view, boolean clickable) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (final RichBean bean : beans) {
            if (bean == null || bean.text == null) {
                continue;
            }
            int start = text.length();
            text.append(bean.text);
            if (bean.colorString != null) {
                try {
                    text.setSpan(new ForegroundColorSpan(Color.parseColor(bean.colorString)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException ignored) {
                    // an unknown colour keeps the view's own
                }
            }
            if (clickable && bean.link != null) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (clickSpanListener != null) {
                            clickSpanListener.spanClicked(widget, bean.link);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        if (clickable) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
