/*
 * Exposes the WXMOMENTS_PLATFORM name, read from SharePlatform so the two stay equal.
 */
package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

public class WechatMoments {
    public static final String NAME = SharePlatform.WXMOMENTS_PLATFORM.getPlatformName();
}
