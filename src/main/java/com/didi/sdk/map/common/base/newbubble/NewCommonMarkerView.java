package com.didi.sdk.map.common.base.newbubble;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.sdk.map.common.base.widget.CommonPoiSelectMarkerView;

/**
 * The pin of the new pin-select style: the pin-select marker view whose big circle takes the
 * page's skin colours and is hidden under the bubble while one is shown.
 */
public class NewCommonMarkerView extends CommonPoiSelectMarkerView {
    private int[] bigCircleColors;
    private boolean showBubble;

    public NewCommonMarkerView(Context context) {
        super(context);
    }

    public NewCommonMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The skin's big-circle colours: fill first, then the stroke (the fill when only one). */
    public void setBigCircleColors(int[] colors) {
        bigCircleColors = colors;
        resetBigCircle();
    }

    public boolean isShowBubble() {
        return showBubble;
    }

    public void setShowBubble(boolean showBubble) {
        this.showBubble = showBubble;
    }

    /** Puts the big circle back to the skin colours. */
    public void resetBigCircle() {
        if (bigCircleColors == null || bigCircleColors.length == 0) {
            return;
        }
        setBigCircleColor(bigCircleColors[0]);
        setBigCircleStrokeColor(bigCircleColors[bigCircleColors.length > 1 ? 1 : 0]);
    }

    /** Stops any running pin animation and shows the pin at rest. */
    public void cancelAnim() {
        clearAnimation();
        setNormal();
    }
}
