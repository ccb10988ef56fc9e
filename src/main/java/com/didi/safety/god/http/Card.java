package com.didi.safety.god.http;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.god.R;

import java.io.Serializable;

/**
 * One card to capture, as the init-config answer lists it (gson model).
 */
public class Card implements Serializable {
    /** Card code, e.g. "S1" (identity card front), "S2" (back), "J1", "X1", "C1". */
    public String cardName;
    /** Detector type; when absent it is derived from the card name (TaskType.getCardCode). */
    public Integer algoType;
    /** What to capture, shown on the guide and camera pages. */
    public String cardImgDesc;
    /** 1: the detector captures by itself; 0: the user takes the picture. */
    public int picAutoDect;
    /** Sample picture shown on the guide page. */
    public String previewUrl;
    /** Outline drawn over the camera preview. */
    public String outlineUrl;
    /** Capture requirements (may hold HTML). */
    public String hintWriting;
    public boolean guidePageSwitch = true;
    public boolean confirmUploadPageSwitch = true;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public Integer getAlgoType() {
        return algoType;
    }

    public String getCardImgDesc() {
        return cardImgDesc;
    }

    public int getPicAutoDect() {
        return picAutoDect;
    }

    public void setPicAutoDect(int picAutoDect) {
        this.picAutoDect = picAutoDect;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getHintWriting() {
        return hintWriting;
    }

    public void setHintWriting(String hintWriting) {
        this.hintWriting = hintWriting;
    }

    /**
     * The capture requirements shown to the user: the server's hint, else the general warning.
     */
    public String getCardReqContent(Context context) {
        if (!TextUtils.isEmpty(hintWriting)) {
            return hintWriting;
        }
        return context.getString(R.string.safety_god_detect_screen_warn_text);
    }
}
