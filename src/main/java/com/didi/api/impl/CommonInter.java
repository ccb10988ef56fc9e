/*
 * Declares the single setup step an implementation performs with an Android Context.
 */
package com.didi.api.impl;

import android.content.Context;

/**
 *  初始化配置接口
 */
public interface CommonInter {
    void init(Context context);
}
