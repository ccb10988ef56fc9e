package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * QQ空间分享平台.
 *
 */
public class QZone {

    /**
     * QQ空间分享名称.
     */
    public static final String PLATFORM_NAME = SharePlatform.QZONE_PLATFORM.getPlatformName();

}
