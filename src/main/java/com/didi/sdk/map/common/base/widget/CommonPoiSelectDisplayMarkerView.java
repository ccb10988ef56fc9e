/*
 * Inflates a layout holding a stroked text view and shows a point-of-interest name in it,
 * adjusting the text's top margin according to whether the shown text has one line or two. Both
 * constructors inflate the layout and cache the text view and its constraint layout params, which
 * setPoiDisplayName then edits and reapplies.
 */
package com.didi.sdk.map.common.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.mappoiselect.recommend.util.RecommendMarkerTextRules;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.view.StrokeTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonPoiSelectDisplayMarkerView extends ConstraintLayout {

    private StrokeTextView strokeTextView = null;
    ConstraintLayout.LayoutParams layoutParams = null;

    public CommonPoiSelectDisplayMarkerView(Context context) {
        super(context);
        initView();
    }

    public CommonPoiSelectDisplayMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * init View
     */
    private void initView(){
        // Wraps content in both directions; inflating with this view as root attaches the layout's
        // children directly to it.
        setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.destination_display_marker_view, this);
        strokeTextView = contentView.findViewById(R.id.poi_select_display_tv);
        layoutParams = (ConstraintLayout.LayoutParams) strokeTextView.getLayoutParams();
    }

    /**
     * Whether the text contains a line break, i.e. is shown on two lines.
     */
    private boolean isTwoLine(String text) {
        // Any newline makes the text count as two lines.
        Pattern pattern = Pattern.compile("\n");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Shows the poi name and adjusts the top margin for one- or two-line text.
     */
    public void setPoiDisplayName(String displayText) {
        // Null or empty text is ignored, leaving the previous text and margins in place.
        if (!TextUtils.isEmpty(displayText)) {
            // The line check below runs on this rewritten text rather than on the input.
            displayText = RecommendMarkerTextRules.rule(displayText, new int[]{0});
            strokeTextView.setText(displayText);
            boolean isTwoLine = isTwoLine(displayText);
            // Two-line text gets an 18dp top margin and one-line text 26dp, both with an 18.5dp
            // left margin.
            layoutParams.setMargins(CommonPoiSelectUtil.dip2px(getContext(), 18.5f), CommonPoiSelectUtil.dip2px(getContext(), isTwoLine ? 18 : 26), 0, 0);
            strokeTextView.setLayoutParams(layoutParams);
        }
    }

}
