/*
 * Exposes the WXCHAT_PLATFORM name, read from SharePlatform so the two stay equal.
 */
package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

public class Wechat {
    public static final String NAME = SharePlatform.WXCHAT_PLATFORM.getPlatformName();
}
