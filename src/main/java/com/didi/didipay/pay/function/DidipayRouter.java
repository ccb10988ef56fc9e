package com.didi.didipay.pay.function;

import android.content.Context;
import android.os.Bundle;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;

import java.util.Map;

/**
 * Navigation hook. Activities are opened by class name string, and web pages report back through a
 * DiDiPayCompleteCallBack.
 */
public interface DidipayRouter {

    /**
     * 根据类名启动页面
     * @param context 上下文
     * @param className 页面类名
     * @param extras 额外参数
     */
    void startActivity(Context context, String className, Bundle extras);

    /**
     * 打开原生webview
     * @param context 上下文
     * @param jumpUrl 跳转地址
     * @param title 页面标题
     * @param args 额外参数
     * @param callBack 回传回调
     */
    void openNativeWeb(Context context, String jumpUrl, String title, Map<String, String> args, DiDiPayCompleteCallBack callBack);


}
