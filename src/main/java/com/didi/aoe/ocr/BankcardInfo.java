/*
 * Holds one scanned frame's result and cannot be changed. The constructor is package-private, so
 * results are created within com.didi.aoe.ocr, by BankcardScanner. The state runs from 0 to 3. The
 * card number and its box are kept only when a number area was found.
 */
package com.didi.aoe.ocr;

import androidx.annotation.Nullable;

import com.didi.aoe.bankocr.model.pojo.DetectInfo;
import com.didi.aoe.model.VisionImage;

/**
 * 一帧的识别结果
 */
public final class BankcardInfo {

    /** 无卡片 */
    public static final int STATE_NONE = 0;
    /** 检测到卡片 */
    public static final int STATE_CARD = 1;
    /** 检测到卡号区域 */
    public static final int STATE_CARD_NUMBER = 2;
    /** 识别出卡号 */
    public static final int STATE_RECOGNIZED = 3;

    private final int state;
    /**
     * This is non-empty only in STATE_RECOGNIZED; in STATE_CARD_NUMBER it may be null or empty.
     */
    private final String cardNumber;
    private final VisionImage image;
    private final DetectInfo cardNumberDetectInfo;

    BankcardInfo(int state, String cardNumber, VisionImage image, DetectInfo cardNumberDetectInfo) {
        this.state = state;
        this.cardNumber = cardNumber;
        this.image = image;
        this.cardNumberDetectInfo = cardNumberDetectInfo;
    }

    public int getState() {
        return state;
    }

    @Nullable
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * The frame the result was read from.
     */
    public VisionImage getImage() {
        return image;
    }

    @Nullable
    public DetectInfo getCardNumberDetectInfo() {
        return cardNumberDetectInfo;
    }
}
