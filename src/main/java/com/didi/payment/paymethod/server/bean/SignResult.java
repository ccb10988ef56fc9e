package com.didi.payment.paymethod.server.bean;

import java.io.Serializable;

/**
 * Answer of a sign request: errno 0 accepts it; the sign then completes on the channel's page at
 * signUrl (posting signParam), which ends at backUrl or, when the user leaves, at cancelUrl.
 */
public class SignResult implements Serializable {
    public int errno;
    public String errmsg;
    public String signUrl;
    public String signParam;
    public String backUrl;
    public String cancelUrl;
}
