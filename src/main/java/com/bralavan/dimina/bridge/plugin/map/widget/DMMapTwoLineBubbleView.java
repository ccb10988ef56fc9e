/*
 * Two-line map bubble with a title, a subtitle, an optional right arrow and an optional left panel
 * of title, unit and description. The one-argument constructor inflates the layout and fills the
 * view fields. The setters then change texts, text styles and visibility on those views.
 */
package com.bralavan.dimina.bridge.plugin.map.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.dimina.plugin.bridge.map.R;

public class DMMapTwoLineBubbleView extends FrameLayout {

    public TextView titleView;
    public TextView subTitleView;
    public ImageView arrowImage;
    public View spaceView;
    public View leftParentView;

    public TextView leftTitleView;
    public TextView leftUnitView;
    public TextView leftDescView;

    public DMMapTwoLineBubbleView(@NonNull Context context) {
        super(context);

        // Child views are looked up once here and reused by every setter.
        View v = View.inflate(getContext(), R.layout.dimina_map_two_line_bubble_view, this);
        titleView = v.findViewById(R.id.title);
        subTitleView = v.findViewById(R.id.subTitle);
        arrowImage = v.findViewById(R.id.arrowImage);

        spaceView = v.findViewById(R.id.dimina_bubble_space_view);
        leftParentView = v.findViewById(R.id.dimina_bubble_left_parent);
        leftTitleView = v.findViewById(R.id.dimina_bubble_left_title);
        leftUnitView = v.findViewById(R.id.dimina_bubble_left_unit);
        leftDescView = v.findViewById(R.id.dimina_bubble_left_desc);
    }

    public DMMapTwoLineBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DMMapTwoLineBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLeftTexts(String leftTitle, String leftUnit, String leftDesc) {
        // Concatenating with an empty string turns each value into a String, so null shows as the
        // text null.
        this.leftTitleView.setText("" + leftTitle);
        this.leftUnitView.setText("" + leftUnit);
        this.leftDescView.setText("" + leftDesc);
    }

    public void setSubTitleStyle(@Nullable String color, @Nullable Double fontSize) {
        // A null or empty color keeps the current color. Any other value must be a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(color)) {
            this.subTitleView.setTextColor(Color.parseColor(color));
        }
        // The check uses intValue, so a size below 1 such as 0.5 is ignored, while 14.5 is applied
        // as 14.5f. setTextSize(float) reads it as sp.
        if (fontSize != null && fontSize.intValue() > 0) {
            this.subTitleView.setTextSize(fontSize.floatValue());
        }
    }

    public void setTexts(String title, String subTitle) {
        // Same brace highlighting as the single-line bubble: text in braces is wrapped in a
        // #FF773A font tag and rendered through Html.fromHtml. An empty string hides the view, and
        // null is not accepted.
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

    public void setTitleStyle(@Nullable String color, @Nullable Double fontSize) {
        // Same rules as setSubTitleStyle, applied to the title.
        if (!TextUtils.isEmpty(color)) {
            this.titleView.setTextColor(Color.parseColor(color));
        }
        if (fontSize != null && fontSize.intValue() > 0) {
            this.titleView.setTextSize(fontSize.floatValue());
        }
    }

    public void setLeftPanelVisible(boolean visible) {
        // The space view and the left panel are shown in turn, never together.
        if (visible) {
            spaceView.setVisibility(GONE);
            leftParentView.setVisibility(VISIBLE);
        } else {
            spaceView.setVisibility(VISIBLE);
            leftParentView.setVisibility(GONE);
        }
    }

    public void setRightArrowVisible(boolean visible) {
        // Only arrowImage's visibility changes.
        if (visible) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(GONE);
        }
    }
}
