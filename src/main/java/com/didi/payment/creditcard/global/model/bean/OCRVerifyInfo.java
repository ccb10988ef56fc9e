package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;
import java.util.List;

/** The gateway's answer to a scanned card: the message and the choices offered to the user. */
public class OCRVerifyInfo implements Serializable {
    public int errNo;
    public String errMsg;
    public List<ActionInfo> action;

    public static class ActionInfo implements Serializable {
        public String title;
        /** What the choice does (see OcrDialogUtil). */
        public int method;
    }
}
