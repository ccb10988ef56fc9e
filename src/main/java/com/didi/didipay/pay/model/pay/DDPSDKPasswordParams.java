/*
 * Holds a password component request: a biz type whose getType gives 0 to 3 for verify, set,
 * forget and change, plus token, usage scene, page style and agreement params. bizType defaults to
 * VERIFY and pwdPageStyle to 1.
 */
package com.didi.didipay.pay.model.pay;

import com.didi.didipay.pay.model.DDPSDKAgreementParams;

import java.io.Serializable;

/**
 * What a caller of the password component asks for.
 */
public class DDPSDKPasswordParams extends AbsParams implements Serializable {

    public enum BizType {
        VERIFY(0),
        SET(1),
        FORGET(2),
        CHANGE(3);

        private final int type;

        BizType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public BizType bizType = BizType.VERIFY;

    public String token;

    public int usageScene;

    public int pwdPageStyle = 1;

    public DDPSDKAgreementParams agreementParams;
}
