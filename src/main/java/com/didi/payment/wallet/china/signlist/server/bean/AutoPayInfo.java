package com.didi.payment.wallet.china.signlist.server.bean;

import java.io.Serializable;

/** A service paid automatically (a travel card, rebates); the user switches it on or off. */
public class AutoPayInfo implements Serializable {
    public String id;
    public String title;
    /** 1 switched on. */
    public int status;
}
