/*
 * Computes a pixel width for a text label by measuring it with an Android Paint at the given dp
 * font size. measure passes straight to buildResult. buildResult uses isNarrowText to decide
 * whether to measure at all, and keeps the sample character's width in measuredSpaceWidth across
 * calls.
 */
package com.didi.nav.driving.sdk.base.map.text;

import android.graphics.Paint;

import com.didi.hawaii.mapsdk.gesture.Utils;

class DefaultTextStrategy implements ITextStrategy {
    // 采样字符（"京"），用于补充宽度计算
    public static final String SAMPLE_CHAR   = "京";
    // 最大文本宽度（dp）
    public static final float  MAX_TEXT_WIDTH = 102f;
    // 最大文本宽度（px），类加载时计算
    public static final int    maxWidthPx    = (int) Utils.dpToPx(MAX_TEXT_WIDTH);

    /**
     * Zero means not yet measured. It is set once, from the font size of the first call that needs
     * it, and reused by later calls.
     */
    public float measuredSpaceWidth = 0f;

    /**
     * 判断字符是否为非 ASCII 字符或 ( ) - { } 之一
     */
    public static boolean isNarrowChar(int codePoint) {
        return codePoint < 0 || codePoint > 127
                || codePoint == 40   // (
                || codePoint == 41   // )
                || codePoint == 45   // -
                || codePoint == 123  // {
                || codePoint == 125; // }
    }

    /**
     * 判断文本是否全部由上述字符组成
     */
    public static boolean isNarrowText(String text) {
        // An empty string never enters the loop, so it counts as matching.
        for (int i = 0; i < text.length(); i++) {
            if (!isNarrowChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StrategyResult measure(String text, float fontSizeDp) {
        return buildResult(text, fontSizeDp);
    }

    public final StrategyResult buildResult(String text, float fontSizeDp) {
        Paint paint = new Paint();
        int mWidth  = maxWidthPx;
        paint.setTextSize(Utils.dpToPx(fontSizeDp));

        // Text with any character outside isNarrowChar is not measured and keeps maxWidthPx.
        if (isNarrowText(text)) {
            float measureText = paint.measureText(text);
            if (measureText > mWidth) {
                int half     = (int) (measureText / 2f);
                int unitCount = text.length();
                if (measuredSpaceWidth == 0) {
                    measuredSpaceWidth = paint.measureText(SAMPLE_CHAR);
                }
                // Half the measured width plus the full sample width for an odd length, or half of
                // it for an even length. For example, 400 px measured with a 40 px sample gives
                // 240 for five chars and 220 for six.
                mWidth = (int) (
                        half + (unitCount % 2 != 0
                                ? measuredSpaceWidth
                                : measuredSpaceWidth / 2f));
                // Caps the width so the result never exceeds maxWidthPx.
                if (mWidth > maxWidthPx) {
                    mWidth = maxWidthPx;
                }
            }
            // measureText <= maxWidthPx：文本不超过最大宽度，固定使用 maxWidthPx（已初始化）
        }

        return new StrategyResult(text, mWidth);
    }
}
