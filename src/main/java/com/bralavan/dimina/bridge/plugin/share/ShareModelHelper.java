package com.bralavan.dimina.bridge.plugin.share;

import androidx.annotation.Nullable;

import com.didi.onekeyshare.entity.SharePlatform;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

/**
 * One channel of the share panel a page asks for: its button (type, name, icon, link) and the
 * share model the channel sends. A button type is a share platform's name (see SharePlatform).
 */
public class ShareModelHelper {

    public String type;
    public String name;
    public String icon;
    public String redirectUrl;
    public String phone;
    public String smsMessage;
    public OneKeyShareModel shareModel;

    /** The channel for a button type; null when no share platform has that name. */
    @Nullable
    public static ShareModelHelper fromType(String type) {
        if (!isSharePlatform(type)) {
            return null;
        }
        ShareModelHelper helper = new ShareModelHelper();
        helper.type = type;
        helper.shareModel = new OneKeyShareModel(type);
        return helper;
    }

    public static boolean isSharePlatform(String type) {
        return toSharePlatform(type) != SharePlatform.UNKNOWN;
    }

    public static SharePlatform toSharePlatform(String type) {
        return SharePlatform.fromName(type);
    }
}
