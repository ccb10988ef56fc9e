/*
 * Single-method callback that receives a Context each time its click handler fires.
 */
package com.cmic.sso.sdk.login.utils.rglistener;

import android.content.Context;

/**
 * @功能描述 自定义布局监听接口
 */

public interface CustomInterface {

    void onClick(Context context);
}
