package com.didi.payment.thirdpay.web;

/** Opens a channel's sign page on the web. */
public interface WebSignProxy {

    void doWebSign();
}
