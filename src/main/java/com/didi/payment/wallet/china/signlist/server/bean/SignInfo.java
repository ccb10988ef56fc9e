package com.didi.payment.wallet.china.signlist.server.bean;

import java.io.Serializable;
import java.util.List;

/** One pay channel of the sign list and the user's state with it. */
public class SignInfo implements Serializable {
    public int channelId;
    public String title;
    public String subTitle;
    public String iconUrl;
    /** 0 not signed, 1 signed (pay without password), 4 card bound without it. */
    public int signStatus;
    /** 1 for the channel paid with first. */
    public int defaultFlag;
    public String signScene;
    public String outPartnerID;
    public String planId;
    /** The account the channel is signed with (e.g. the PayPal e-mail). */
    public String account;
    public List<SignInfo> withholdTypeOptions;
}
