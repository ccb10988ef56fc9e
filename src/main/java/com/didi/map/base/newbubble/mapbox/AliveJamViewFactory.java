/*
 * Renders a live-jam bubble, a thumbnail inside a corner-shaped background, as an anchored map
 * bitmap. genBitmapDescriptor fills the image, falling back to a bundled drawable, applies margins
 * and a background chosen by position (5 to 8), snapshots the view, and then computes the anchor
 * and padding with the same corner numbers the accident bubbles use for type 0.
 */
package com.didi.map.base.newbubble.mapbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.mapbase.R;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.widget.RoundImageView;

@Keep
public final class AliveJamViewFactory {

    private static final String TAG = "AliveJamViewFactory";

    /**
     * Not instantiable; every entry point is static.
     */
    private AliveJamViewFactory() {
    }

    /**
     * Returns null only when no thumbnail is passed and the fallback drawable cannot be decoded,
     * so callers must handle that case.
     */
    public static AnchorBitmapDescriptor genBitmapDescriptor(Context context, @Nullable Bitmap thumbBitmap, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.bubble_alive_jam_layout, null, false);
        LinearLayout contentView = rootView.findViewById(R.id.root_view);
        RoundImageView imageView = contentView.findViewById(R.id.img_alivejam);

        // 查看有无缩略图，没有则加载本地默认图片
        if (thumbBitmap == null) {
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_alive_jam_load_failed);
        }
        // 还是没有，返回给外部处理
        if (thumbBitmap == null) {
            HWLog.d(TAG, "load local res failed.");
            return null;
        }
        imageView.setImageBitmap(thumbBitmap);

        // 图片设置边距
        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        setImageViewMargin(context, imgLayoutParams, position);

        // Defaults to the left-top shape, so an unknown position still draws a background, though
        // its anchor stays (0, 0) and its padding is an all-zero Rect.
        int backgroundRes = R.drawable.bubble_livejam_bg_lt;
        if (position == 5) {
            backgroundRes = R.drawable.bubble_livejam_bg_lt;
        } else if (position == 7) {
            backgroundRes = R.drawable.bubble_livejam_bg_rt;
        } else if (position == 6) {
            backgroundRes = R.drawable.bubble_livejam_bg_lb;
        } else if (position == 8) {
            backgroundRes = R.drawable.bubble_livejam_bg_rb;
        }

        contentView.setBackgroundResource(backgroundRes);
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(rootView);

        float anchorX = 0;
        float anchorY = 0;

        // 28 and 35 are raw px offsets from the anchored corner. Example: a 150x90 px bitmap at
        // position 8 gives (28/150, 35/90) ≈ (0.187, 0.389).
        if (position == 7) {
            anchorX += (28f / bitmap.getWidth());
            anchorY = 1 - 35f / bitmap.getHeight();
        } else if (position == 5) {
            anchorX = 1 - (28f / bitmap.getWidth());
            anchorY = 1 - 35f / bitmap.getHeight();
        } else if (position == 8) {
            anchorX += (28f / bitmap.getWidth());
            anchorY += (35f / bitmap.getHeight());
        } else if (position == 6) {
            anchorX = 1 - (28f / bitmap.getWidth());
            anchorY = 35f / bitmap.getHeight();
        }

        Rect rect = genPadding(context, position);
        return BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, bitmap.getWidth(), bitmap.getHeight(), anchorX, anchorY, rect, true);
    }

    /**
     * The two sides nearest the anchor get the larger insets; a position outside 5–8 returns an
     * all-zero Rect, never null.
     */
    private static Rect genPadding(Context context, int position) {
        Rect rect = new Rect();
        if (position == 7) {
            // 右上
            rect.left = DisplayUtils.dip2px(context, 21);
            rect.top = DisplayUtils.dip2px(context, 7);
            rect.right = DisplayUtils.dip2px(context, 9);
            rect.bottom = DisplayUtils.dip2px(context, 23);
        } else if (position == 5) {
            // 左上
            rect.left = DisplayUtils.dip2px(context, 10);
            rect.top = DisplayUtils.dip2px(context, 7);
            rect.right = DisplayUtils.dip2px(context, 19);
            rect.bottom = DisplayUtils.dip2px(context, 22);
        } else if (position == 8) {
            // 右下
            rect.left = DisplayUtils.dip2px(context, 21);
            rect.top = DisplayUtils.dip2px(context, 22);
            rect.right = DisplayUtils.dip2px(context, 9);
            rect.bottom = DisplayUtils.dip2px(context, 6);
        } else if (position == 6) {
            // 左下
            rect.left = DisplayUtils.dip2px(context, 9);
            rect.top = DisplayUtils.dip2px(context, 22);
            rect.right = DisplayUtils.dip2px(context, 19);
            rect.bottom = DisplayUtils.dip2px(context, 6);
        }
        return rect;
    }

    /**
     * The right-hand corners (7, 8) get a 3.7dp right margin and the others 4dp; the other three
     * sides are the same for all. Null params are skipped.
     */
    private static void setImageViewMargin(Context context, LinearLayout.LayoutParams params, int position) {
        if (params == null) {
            return;
        }
        if (position == 7 || position == 8) {
            params.leftMargin = DisplayUtils.dip2px(context, 4);
            params.topMargin = DisplayUtils.dip2px(context, 4);
            params.rightMargin = DisplayUtils.dip2px(context, 3.7f);
            params.bottomMargin = DisplayUtils.dip2px(context, 3.5f);
        } else {
            params.leftMargin = DisplayUtils.dip2px(context, 4);
            params.topMargin = DisplayUtils.dip2px(context, 4);
            params.rightMargin = DisplayUtils.dip2px(context, 4);
            params.bottomMargin = DisplayUtils.dip2px(context, 3.5f);
        }
    }
}
