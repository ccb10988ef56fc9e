package com.didi.sdk.keyreport.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** dp conversion and size or margin updates; in the update methods -3 leaves a value as it is. */
public class DimenUtil {
    public static final int KEEP = -3;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    /** Sets width and height; isPx false means the values are dp. */
    public static void updateViewSize(View view, boolean isPx, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (width != KEEP) {
            lp.width = isPx || width < 0 ? width : dip2px(view.getContext(), width);
        }
        if (height != KEEP) {
            lp.height = isPx || height < 0 ? height : dip2px(view.getContext(), height);
        }
        view.setLayoutParams(lp);
    }

    /** Sets the margins; isPx false means the values are dp. */
    public static void updateMargin(View view, boolean isPx, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        Context c = view.getContext();
        if (left != KEEP) {
            lp.leftMargin = isPx ? left : dip2px(c, left);
        }
        if (top != KEEP) {
            lp.topMargin = isPx ? top : dip2px(c, top);
        }
        if (right != KEEP) {
            lp.rightMargin = isPx ? right : dip2px(c, right);
        }
        if (bottom != KEEP) {
            lp.bottomMargin = isPx ? bottom : dip2px(c, bottom);
        }
        view.setLayoutParams(lp);
    }
}
