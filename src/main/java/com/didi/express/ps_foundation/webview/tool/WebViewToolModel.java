package com.didi.express.ps_foundation.webview.tool;


import cn.sharesdk.onekeyshare.OneKeyShareModel;

/**
 * One entry of the page's share/tool panel: the channel the page named and what it shares there.
 */
public class WebViewToolModel {
    /** The channel name the page used, e.g. "weixin_appmsg". */
    public String channel;
    public OneKeyShareModel shareModel;
}
