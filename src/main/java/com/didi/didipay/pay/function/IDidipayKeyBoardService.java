package com.didi.didipay.pay.function;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.didipay.pay.view.keyboard.DidipayBaseSafeKeyBoardView;

/**
 * didi支付安全键盘输入服务化
 */
public interface IDidipayKeyBoardService {
  /**
   * 获取普通键盘
   */
  DidipayBaseSafeKeyBoardView getNormalKeyBoard(Context context, AttributeSet attrs);

  /**
   * 获取 Sm 键盘
   */
  DidipayBaseSafeKeyBoardView getSmKeyBoard(Context context, AttributeSet attrs);
}
