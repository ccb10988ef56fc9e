package com.didi.didipay.pay.view.keyboard;

/**
 * What a password keyboard tells its page: a key (without its digit), a delete, that it is drawn,
 * and a security error.
 */
public interface IDidipayKeyboard {

    void onClick();

    void delete();

    void renderFinish();

    void checkSecurityError(int code, String msg);
}
