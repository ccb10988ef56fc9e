/*
 * Converts between the per-platform OneKeyShareInfo and the ShareSDK OneKeyShareModel, and expands
 * a multi-platform ShareInfo into one OneKeyShareInfo per platform. Conversions copy field
 * references, so bitmaps, extras and recipients are shared with the source rather than duplicated.
 * The platform crosses between the two types as a name: getPlatformName going out and
 * SharePlatform.fromName coming back.
 */
package com.didi.onekeyshare.util;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

import java.util.ArrayList;
import java.util.List;

public class ShareConvertCompat {

    /**
     * OneKeyshareInfo 转 ShareModel
     *
     * @param shareInfo shareInfo
     * @return OneKeyShareModel
     */
    public static OneKeyShareModel toShareModel(final OneKeyShareInfo shareInfo) {
        if (null == shareInfo) {
            return null;
        }
        // shareInfo.platform must be set, since its name is read to build the model.
        OneKeyShareModel shareModel = new OneKeyShareModel(shareInfo.platform.getPlatformName());
        shareModel.title = shareInfo.title;
        shareModel.content = shareInfo.content;
        shareModel.url = shareInfo.url;
        shareModel.imgUrl = shareInfo.imageUrl;
        shareModel.imgPath = shareInfo.imagePath;
        shareModel.bitmap = shareInfo.imageData;
        shareModel.phone = shareInfo.phone;
        shareModel.smsMessage = shareInfo.smsMessage;
        shareModel.type = shareInfo.type;
        shareModel.extra = shareInfo.extra;
        shareModel.recipients = shareInfo.recipients;
        return shareModel;
    }

    /**
     * ShareModel 转 OneKeyshareInfo
     *
     * @param oneKeyShareModel oneKeyShareModel
     * @return OneKeyShareInfo
     */
    public static OneKeyShareInfo toShareInfo(final OneKeyShareModel oneKeyShareModel) {
        if (null == oneKeyShareModel) {
            return null;
        }
        // Only the fields below are set; customName and interceptSharePlatforms keep their default
        // values.
        OneKeyShareInfo info = new OneKeyShareInfo();
        info.title = oneKeyShareModel.title;
        info.content = oneKeyShareModel.content;
        info.url = oneKeyShareModel.url;
        info.imageUrl = oneKeyShareModel.imgUrl;
        info.imagePath = oneKeyShareModel.imgPath;
        info.imageData = oneKeyShareModel.bitmap;
        info.platform = SharePlatform.fromName(oneKeyShareModel.getPlatform());
        info.phone = oneKeyShareModel.phone;
        info.smsMessage = oneKeyShareModel.smsMessage;
        info.type = oneKeyShareModel.type;
        info.extra = oneKeyShareModel.extra;
        info.recipients = oneKeyShareModel.recipients;
        return info;
    }

    public static List<OneKeyShareInfo> splitByPlatform(final ShareInfo shareInfo) {
        List<OneKeyShareInfo> shareInfoList = new ArrayList<>();
        // Never returns null: a null info or a null or empty platform list yields an empty list.
        if (null == shareInfo || shareInfo.platforms == null || shareInfo.platforms.isEmpty()) {
            return shareInfoList;
        }
        for (SharePlatform platformName : shareInfo.platforms) {
            // Null and UNKNOWN entries are skipped and duplicates are kept, e.g. [WHATSAPP, null,
            // UNKNOWN, WHATSAPP] gives two entries, both for WhatsApp.
            if (null == platformName || platformName == SharePlatform.UNKNOWN) {
                continue;
            }
            OneKeyShareInfo info = new OneKeyShareInfo();
            info.platform = platformName;
            info.title = shareInfo.title;
            info.content = shareInfo.content;
            info.url = shareInfo.url;
            info.imageUrl = shareInfo.imageUrl;
            info.imagePath = shareInfo.imagePath;
            info.imageData = shareInfo.imageData;
            info.phone = shareInfo.phone;
            info.smsMessage = shareInfo.smsMessage;
            info.customName = shareInfo.customName;
            info.extra = shareInfo.extra;
            info.type = shareInfo.type;
            info.recipients = shareInfo.recipients;
            // Every entry receives the same interceptSharePlatforms reference and the same other
            // field values as the source.
            info.interceptSharePlatforms = shareInfo.interceptSharePlatforms;
            shareInfoList.add(info);
        }
        return shareInfoList;
    }

}
