/*
 * Map bubble with a title, a subtitle and an animated image inside a background that switches
 * between two shapes. The one-argument constructor inflates the layout, fills the view fields and
 * loads the animation. setTexts, setAnimationVisible and setJudgeFlag then work on those fields.
 */
package com.bralavan.dimina.bridge.plugin.map.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.dimina.bridge.plugin.map.util.DMGlideUtils;
import com.bralavan.dimina.plugin.bridge.map.R;

public class DMMapBubbleView extends FrameLayout {
    public TextView titleView;
    public TextView subTitleView;

    public ImageView animImage;
    public View partView;
    public View textContainer;

    public DMMapBubbleView(@NonNull Context context) {
        super(context);

        // Inflating with this as root attaches the layout to the bubble, so lookups on v find its
        // children.
        View v = View.inflate(getContext(), R.layout.dimina_map_bubble_view, this);
        titleView = v.findViewById(R.id.tv_title);
        subTitleView = v.findViewById(R.id.tv_sub);
        animImage = v.findViewById(R.id.iv_anim);
        partView = v.findViewById(R.id.v_part);
        textContainer = v.findViewById(R.id.cl_textContainer);
        DMGlideUtils glideUtils = new DMGlideUtils();
        // DMGlideUtils loads the animation from a fixed remote address into animImage.
        glideUtils.loadImage(context, "https://images.example/static/img/bubble_anim.gif", animImage);
    }

    public DMMapBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DMMapBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTexts(String title, String subTitle) {
        // title and subTitle must be non-null, and an empty one hides its view. Braces mark
        // highlighted text: "{5} min" has 5 wrapped in a font tag coloured #FF773A, then
        // Html.fromHtml renders it.
        if (!title.isEmpty()) {
            title = title.replace("{", "<font color=\"#FF773A\">").replace("}", "</font>");
            titleView.setText(Html.fromHtml(title));
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!subTitle.isEmpty()) {
            subTitle = subTitle.replace("{", "<font color=\"#FF773A\">").replace("}", "</font>");
            subTitleView.setText(Html.fromHtml(subTitle));
            subTitleView.setVisibility(VISIBLE);
        } else {
            subTitleView.setVisibility(GONE);
        }
    }

    public void setAnimationVisible(boolean visible) {
        // animImage and partView always share the same visibility.
        if (visible) {
            animImage.setVisibility(VISIBLE);
            partView.setVisibility(VISIBLE);
        } else {
            animImage.setVisibility(GONE);
            partView.setVisibility(GONE);
        }
    }

    public void setJudgeFlag(int judgeFlag){
        // 0 selects the white background shape, and any other value selects the other shape.
        if (judgeFlag == 0){
            textContainer.setBackgroundResource(R.drawable.dimina_map_bubble_white_shape);
        }else{
            textContainer.setBackgroundResource(R.drawable.dimina_map_bubble_shape);
        }

    }

}
