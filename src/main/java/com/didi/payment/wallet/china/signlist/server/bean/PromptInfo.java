package com.didi.payment.wallet.china.signlist.server.bean;

import java.io.Serializable;

/** A notice shown once above the list. */
public class PromptInfo implements Serializable {
    public String message;
    public String iconUrl;
}
