package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;
import java.util.List;

/** The risk gateway's answer body: a result code, the message to show and its extensions. */
public class WithdrawContent implements Serializable {
    public int code;
    public String frontMsg;
    public List<Extend> extend;

    public static class Extend implements Serializable {
        public int maxPollingTimes;
        public int pollingFrequency;
        public String verifyInfo;
    }
}
