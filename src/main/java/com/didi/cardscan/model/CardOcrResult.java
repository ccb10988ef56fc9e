package com.didi.cardscan.model;

import android.graphics.Bitmap;

/**
 * A recognised card as the result dialog shows it: the number and the image of the number area.
 */
public class CardOcrResult {
    public String cardNumber;
    public Bitmap cardBitmap;
}
