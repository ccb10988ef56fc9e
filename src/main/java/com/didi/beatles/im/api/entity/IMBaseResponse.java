package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * The common head of every IM server answer: errno 0 is success.
 */
public class IMBaseResponse implements Serializable {
    public int errno = -1;
    public String errmsg;
    /** How to show a failure: 2000 a toast, 3000 a gray line in the chat. */
    public int tips_reason;

    public boolean isSuccess() {
        return errno == 0;
    }

    public int tipsReason() {
        return tips_reason;
    }
}
