/*
 * VideoView whose height follows its measured width as width / aspectRatio, so the default of 0.75
 * turns a 300-pixel width into 400 pixels.
 */
package com.didi.safety.onesdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AspectVideoView extends VideoView {
    public float aspectRatio = 0.75f;

    public AspectVideoView(Context context) {
        super(context);
    }

    public AspectVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = getMeasuredWidth();
        // The cast truncates, so width 301 gives height 401; the height measure spec is not
        // consulted.
        int newHeight = (int) (parentWidth / aspectRatio);
        setMeasuredDimension(parentWidth, newHeight);
    }
}
