/*
 * Marker view that inflates the departure walk-guide layout into itself on construction and keeps
 * its StrokeTextView for the departure name, which setPoiDisplayname fills.
 */
package com.didi.map.element.draw.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.map.element.draw.R;
import com.didi.sdk.view.StrokeTextView;

/**
 * A marker view used to show the name of the departure point
 */
public class WalkGuideMarkerView extends RelativeLayout {

    public StrokeTextView departureNameView = null;

    public WalkGuideMarkerView(Context context) {
        super(context);
        initView();
    }

    public WalkGuideMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Passing this as root attaches the inflated views as children and returns this view, so
        // the lookup below searches them.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.departure_parking_walk_guide_marker_layout,
                this);
        // The cast throws ClassCastException if the view with this id is not a StrokeTextView.
        departureNameView = (StrokeTextView) rootView.findViewById(R.id.gray_departure_name);
    }

    public void setPoiDisplayname(String name) {
        // Null or empty names are ignored, leaving the current text shown.
        if(!TextUtils.isEmpty(name)){
            departureNameView.setText(name);
        }
    }
}
