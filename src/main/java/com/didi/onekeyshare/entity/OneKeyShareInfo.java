/*
 * Carries what a share to a single platform needs: text, link, an image given as a URL, file path
 * or in-memory bitmap, SMS fields, recipients and extras. imageData is transient, so it is lost
 * when the object is serialized, while imagePath survives.
 */
package com.didi.onekeyshare.entity;

import android.graphics.Bitmap;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** One share to one platform. */
public class OneKeyShareInfo implements Serializable {
    public SharePlatform platform;
    /**
     * Starts as an empty string rather than null.
     */
    public String customName = "";
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String imagePath;
    public transient Bitmap imageData;
    public String phone;
    public String smsMessage;
    public String type;
    public Map<String, String> extra;
    public List<String> recipients;
    public List<SharePlatform> interceptSharePlatforms;

    /** A mini program a chat app opens from the share. */
    public static class ExtInfo implements Serializable {
        public String appId;
        public String path;
        public int miniprogramType;
    }
}
