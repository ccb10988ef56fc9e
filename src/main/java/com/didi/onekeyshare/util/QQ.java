package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * QQ分享平台.
 *
 */
public class QQ {

    /**
     * QQ分享名称.
     */
    public static final String PLATFORM_NAME = SharePlatform.QQ_PLATFORM.getPlatformName();

}
