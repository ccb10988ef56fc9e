/*
 * Sets a container view's height to one of two dialog height dimensions. The height mode comes
 * either from PreferencesUtil or from the caller.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.didi.didipay.R;

public class ViewUtil {

    public static void autoFitContainerHeight(@NonNull View view) {
        int mode = PreferencesUtil.getInstance(view.getContext()).getHeightMode();
        // mode 1: keep the container's own height
        if (mode == 1) {
            return;
        }
        int viewHeight = getViewHeight(view.getContext(), mode);

        // The cast requires the view's parent to supply LinearLayout.LayoutParams; other params
        // types throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = viewHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Mode 2 gives the sign height, and every other mode, including 1, gives the normal height.
     */
    public static int getViewHeight(@NonNull Context context, int mode) {
        // mode 2: height for the sign dialog
        if (mode == 2) {
            return context.getResources().getDimensionPixelSize(R.dimen.didipay_dialog_height_sign);
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.didipay_dialog_height_normal);
        }
    }

    /**
     * Unlike the preference-driven overload, mode 1 here does not skip resizing; it sets the
     * normal height.
     */
    public static void autoFitContainerHeight(@NonNull View view, int mode) {
        int viewHeight = getViewHeight(view.getContext(), mode);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = viewHeight;
        view.setLayoutParams(layoutParams);
    }

}
