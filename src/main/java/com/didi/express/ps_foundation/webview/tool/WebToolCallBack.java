/*
 * Callback for a web page's tool menu, reporting a selected tool item, a share request, a refresh
 * or a close.
 */
package com.didi.express.ps_foundation.webview.tool;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

/**
 * 点击Type类型回调
 */
public interface WebToolCallBack {

    void onToolSelected(WebViewToolModel webViewToolModel);

    /**
     * 分享功能的回调
     *
     * @param oks
     */
    void onShare(OneKeyShareModel oks);

    /**
     * 刷新页面事件
     */
    void refresh();

    /**
     * 关闭当前页面
     */
    void close();
}
