package com.didi.cardscan.util;

import android.graphics.Rect;

/**
 * Places the card guide frame: a bank card (85.6 x 54 mm) 85% as wide as the preview, centred.
 */
public final class CardOcrGuideUtil {

    public static final float CARD_RATIO = 54f / 85.6f;
    public static final float WIDTH_SHARE = 0.85f;

    public static Rect getGuideRect(int width, int height) {
        int frameWidth = (int) (width * WIDTH_SHARE);
        int frameHeight = (int) (frameWidth * CARD_RATIO);
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = (int) (frameHeight / CARD_RATIO);
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }
}
