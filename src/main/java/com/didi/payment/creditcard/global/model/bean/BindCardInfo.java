package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/** The add-card rules the server gives before the page opens. */
public class BindCardInfo implements Serializable {
    public int errno;
    public String errmsg;
    public String validator_name;
    public String black_card_name;
    public String notice_msg;
    public int ocr_flag;
    public int ocr_verify_flag;
    public int vendor_type;
}
