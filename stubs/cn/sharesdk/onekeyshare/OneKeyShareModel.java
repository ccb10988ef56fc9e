// Stands in for the share SDK's share model: the content of one share to one platform (by name).
package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import java.util.List;
import java.util.Map;

public class OneKeyShareModel {
    private final String platform;
    public String title;
    public String content;
    public String url;
    public String imgUrl;
    public String imgPath;
    public Bitmap bitmap;
    public String phone;
    public String smsMessage;
    public String type;
    public Map<String, String> extra;
    public List<String> recipients;

    public OneKeyShareModel(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
