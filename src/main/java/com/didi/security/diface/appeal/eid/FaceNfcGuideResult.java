package com.didi.security.diface.appeal.eid;

import java.io.Serializable;

/** The guide of the eID appeal: the texts and pictures of its pages and their colours. */
public class FaceNfcGuideResult implements Serializable {
    public String cardImgDesc;
    public String hintWriting;
    public String previewUrl;
    public String outlineUrl;
    public ViewColor viewColor;

    public static class ViewColor implements Serializable {
        public String themeColor;
        public String gradientStartColor;
        public String gradientEndColor;
    }
}
