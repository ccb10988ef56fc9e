/*
 * Lists each share target with a numeric id, a lowercase name, a string resource for its label, an
 * icon URL and a global flag. The name does several jobs: fromName maps it back to its constant,
 * getEventKey builds the tracking key from it, and the platform wrappers match on it. Renaming an
 * entry therefore changes lookups and event keys together. For example, COPY_LINK's event key is
 * "tone_share_copy_link".
 */
package com.didi.onekeyshare.entity;

import cn.sharesdk.onekeyshare.R;

/** The places a share can go. */
public enum SharePlatform {
    /**
     * fromName returns UNKNOWN for any unmatched name; its resource id 0 names no string.
     */
    UNKNOWN(0, "unknown", 0, "", false),
    WXCHAT_PLATFORM(1, "wechat", R.string.share_platform_wechat, "", false),
    WXMOMENTS_PLATFORM(2, "wechat_moments", R.string.share_platform_wechat_moments, "", false),
    QQ_PLATFORM(3, "qq", R.string.share_platform_qq, "", false),
    QZONE_PLATFORM(4, "qzone", R.string.share_platform_qzone, "", false),
    WEIBO_PLATFORM(5, "weibo", R.string.share_platform_weibo, "", false),
    ALIPAY_FRIEND_PLAFORM(6, "alipay_friend", R.string.share_platform_alipay_friend, "", false),
    ALIPAY_CIRCLE_PLAFORM(7, "alipay_circle", R.string.share_platform_alipay_circle, "", false),
    SYSTEM_MESSAGE(8, "message", R.string.share_platform_message, "", false),
    EMAIL_PLATFORM(9, "email", R.string.share_platform_email, "", false),
    COPY_LINK(10, "copy_link", R.string.share_platform_copy_link, "", false),
    SAVE_PICTURE(11, "save_picture", R.string.share_platform_save_picture, "", false),
    SYSTEM_SHARE(12, "system_share", R.string.share_platform_system, "", false),
    /**
     * The entries from here on are flagged global; the ones above are not.
     */
    WHATSAPP_PLATFORM(13, "whatsapp", R.string.share_platform_whatsapp, "", true),
    /**
     * Reuses the previous entry's label resource, so both show the same text; they differ only by
     * id and name.
     */
    WHATSAPP_PLATFORM_SYSTEM(14, "whatsapp_system", R.string.share_platform_whatsapp, "", true),
    MESSENGER_PLATFORM(15, "messenger", R.string.share_platform_messenger, "", true),
    LINE_PLATFORM(16, "line", R.string.share_platform_line, "", true),
    TWITTER_PLATFORM(17, "twitter", R.string.share_platform_twitter, "", true),
    FACEBOOK_PLATFORM(18, "facebook", R.string.share_platform_facebook, "", true);

    private final int platformId;
    private final String platformName;
    private final int nameResId;
    private final String iconUrl;
    private final boolean global;

    SharePlatform(int platformId, String platformName, int nameResId, String iconUrl, boolean global) {
        this.platformId = platformId;
        this.platformName = platformName;
        this.nameResId = nameResId;
        this.iconUrl = iconUrl;
        this.global = global;
    }

    public int getPlatformId() { return platformId; }
    public String getPlatformName() { return platformName; }
    public int getNameResId() { return nameResId; }
    public String getIconUrl() { return iconUrl; }
    public boolean isGlobal() { return global; }
    /** Key of this platform's tracking events. */
    public String getEventKey() { return "tone_share_" + platformName; }

    /** The platform of the given name, UNKNOWN for any other. */
    public static SharePlatform fromName(String name) {
        // A linear scan over the 19 constants. fromName("qq") returns QQ_PLATFORM, while "QQ" or
        // null returns UNKNOWN, because equals is case-sensitive and is called on the stored name.
        for (SharePlatform p : values()) {
            if (p.platformName.equals(name)) {
                return p;
            }
        }
        return UNKNOWN;
    }
}
