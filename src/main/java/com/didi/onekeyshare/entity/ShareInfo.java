/*
 * Has the same fields as OneKeyShareInfo, except that platforms lists every target.
 * ShareConvertCompat.splitByPlatform turns it into the OneKeyShareInfo list that panels and the
 * interceptor take. imageData is transient and is lost when the object is serialized.
 */
package com.didi.onekeyshare.entity;

import android.graphics.Bitmap;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** One content shared to several platforms. */
public class ShareInfo implements Serializable {
    public List<SharePlatform> platforms;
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
}
