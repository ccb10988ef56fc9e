/*
 * Plain share payload with public fields only. It holds a title plus a data block with channel,
 * title, subtitle, image, link and QR URLs, and that block's ext adds flags, type, source, tag and
 * extra.
 */
package com.didi.nav.driving.sdk.base.model;

public class BaseShareInfo {
    public BaseShareData data;
    public String title;

    public static class BaseShareData {
        public String channel;
        public BaseShareExt ext;
        public String imageUrl;
        public String linkUrl;
        public String qrUrl;
        public String subtitle;
        public String title;
    }

    public static class BaseShareExt {
        public int flags;
        public String source;
        public String tag;
        public int type;
        public String extra;
    }
}
