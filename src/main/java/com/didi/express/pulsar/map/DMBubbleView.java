/*
 * Builds a map bubble from an inflated layout holding a title, a subtitle, an animated image and a
 * background container, and binds those views to public fields. Callers then use setTexts to fill
 * each text line or hide it, setAnimationVisible to toggle the image together with its companion
 * view, and setJudgeFlag to choose the container background.
 */
package com.didi.express.pulsar.map;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.express.ps_foundation.utils.GlideUtils;
import com.didi.express.pulsar.R;

@Deprecated
public class DMBubbleView extends FrameLayout {
    public TextView titleView;
    public TextView subTitleView;
    public ImageView animView;
    public View partView;
    public ConstraintLayout textContainer;
 
    public DMBubbleView(@NonNull Context context) {
        super(context);
        
        // Inflating with this as the root attaches the layout to the bubble, so the lookups below
        // search the bubble's own children.
        View view = View.inflate(getContext(), R.layout.dm_freight_bubble_view, this);
        titleView = view.findViewById(R.id.tv_title);
        subTitleView = view.findViewById(R.id.tv_sub);
        animView = view.findViewById(R.id.iv_anim);
        partView = view.findViewById(R.id.v_part);
        textContainer = view.findViewById(R.id.cl_textContainer);
        // The animated image starts loading into animView through GlideUtils as soon as the view
        // is built, even if setAnimationVisible hides it later.
        new GlideUtils().loadImage(context, "https://static.cdn.example/img/n3JxMnZfHL1637570338829.gif", animView);
    }

    /**
     * Both arguments must be non-null because isEmpty is called on them; an empty string sets its
     * line to GONE, so it takes no space.
     */
    public void setTexts(String titleText, String subText) {
        if (!titleText.isEmpty()) {
            // Each brace is replaced on its own, so braces must come in pairs: "Fee {12} yuan"
            // becomes "Fee <font color=...>12</font> yuan", and Html.fromHtml shows 12 in the
            // highlight color.
            titleText = titleText.replace("{", "<font color=\"#FF773A\">")
                    .replace("}", "</font>");
            titleView.setText(Html.fromHtml(titleText));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        
        if (!subText.isEmpty()) {
            subText = subText.replace("{", "<font color=\"#FF773A\">")
                    .replace("}", "</font>");
            subTitleView.setText(Html.fromHtml(subText));
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * animView and partView always get the same visibility, VISIBLE or GONE.
     */
    public void setAnimationVisible(boolean visible) {
        if (visible) {
            animView.setVisibility(View.VISIBLE);
            partView.setVisibility(View.VISIBLE);
        } else {
            animView.setVisibility(View.GONE);
            partView.setVisibility(View.GONE);
        }
    }

    /**
     * 为 0 时使用白色气泡背景，其余使用默认气泡背景
     */
    public void setJudgeFlag(int judgeFlag) {
        if (judgeFlag == 0) {
            textContainer.setBackgroundResource(R.drawable.dm_bubble_white_shape);
        } else {
            textContainer.setBackgroundResource(R.drawable.dm_bubble_shape);
        }
    }

    public DMBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DMBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
