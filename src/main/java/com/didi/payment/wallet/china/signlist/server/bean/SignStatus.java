package com.didi.payment.wallet.china.signlist.server.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The sign list as the server gives it. */
public class SignStatus implements Serializable {
    public int errno;
    public String errmsg;
    public ArrayList<SignInfo> signInfoArrayList;
    public List<AutoPayInfo> autoPayInfoList;
    public Insurance insurance;
    public PromptInfo promptInfo;

    /** The payment insurance offered before cancelling a sign. */
    public static class Insurance implements Serializable {
        public String title;
        public String textUrl;
        /** 1 when the insurance is offered. */
        public int isShow;
        /** 1 when the user already took it. */
        public int check;
    }
}
