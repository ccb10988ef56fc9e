/*
 * Supplies keyboard views for the keyboard service. getNormalKeyBoard returns a new
 * DidipayRsaKeyBoardView and getSmKeyBoard a new DidipaySMKeyboardWithPayView, both built from the
 * given context and attributes on every call.
 */
package com.didi.didipay.pay.service;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.didipay.pay.function.IDidipayKeyBoardService;
import com.didi.didipay.pay.view.keyboard.DidipayBaseSafeKeyBoardView;
import com.didi.didipay.pay.view.keyboard.DidipayRsaKeyBoardView;
import com.didi.didipay.pay.view.keyboard.DidipaySMKeyboardWithPayView;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Registered under IDidipayKeyBoardService, the interface that DidipayServiceManger.getKeyBoard
 * passes in.
 */
@ServiceProvider(IDidipayKeyBoardService.class)
public class DidipayKeyBoardImpl implements IDidipayKeyBoardService {
    @Override
    public DidipayBaseSafeKeyBoardView getNormalKeyBoard(Context context, AttributeSet attrs){
        return new DidipayRsaKeyBoardView(context, attrs);
    }

    @Override
    public DidipayBaseSafeKeyBoardView getSmKeyBoard(Context content, AttributeSet attrs){
        return new DidipaySMKeyboardWithPayView(content, attrs);
    }

}
