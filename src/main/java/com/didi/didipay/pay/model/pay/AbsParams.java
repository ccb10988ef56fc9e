/*
 * Base for the SDK's serializable request parameter objects. Source attribution can arrive in
 * three ways: the three deprecated fields, the extInfo map, or an explicit DidipayUtmInfo.
 * getUtmInfo resolves them lazily. A value set through setUtmInfo wins; otherwise one is built
 * from the deprecated fields or from extInfo and cached in utmInfo.
 */
package com.didi.didipay.pay.model.pay;

import android.text.TextUtils;

import com.didi.didipay.pay.DidipayUtmInfo;

import java.io.Serializable;
import java.util.Map;

public abstract class AbsParams implements Serializable {
    private static final String TAG  = "DDPSDKPageParams";
    /**
     * @Deprecated
     * {@link #sourceApp}不推广使用，使用{@link DidipayUtmInfo}中的{@link DidipayUtmInfo#sourceApp}
     */
    @Deprecated
    public String sourceApp;
    /**
     * @Deprecated
     * {@link #sourceChannel}不推广使用，使用{@link DidipayUtmInfo}中的{@link DidipayUtmInfo#sourceChannel}
     */
    @Deprecated
    public String sourceChannel;
    /**
     * @Deprecated
     * {@link #sourceScene}不推广使用，使用{@link DidipayUtmInfo}中的{@link DidipayUtmInfo#sourceScene}
     */
    @Deprecated
    public String sourceScene;

    /**
     * {@link #extInfo}不推广使用，使用{@link DidipayUtmInfo}中的{@link DidipayUtmInfo#sourceApp}、
     * {@link DidipayUtmInfo#sourceChannel}、{@link DidipayUtmInfo#sourceScene}
     */
    public Map<String, String> extInfo;

    /**
     * Cached result of getUtmInfo, overwritten by setUtmInfo. Once it is non-null, the deprecated
     * fields and extInfo are no longer read, even if they change later.
     */
    private DidipayUtmInfo utmInfo;

    /**
     * 获取数据埋点信息，为空时由deprecated字段或extInfo生成
     */
    public DidipayUtmInfo getUtmInfo() {
        if (utmInfo != null) {
            return utmInfo;
        }
        // The deprecated fields take precedence over extInfo. Only sourceApp decides this branch,
        // so an empty sourceScene or sourceChannel is passed through as it is.
        if (!TextUtils.isEmpty(sourceApp)) {
            utmInfo = (new DidipayUtmInfo.Builder()).sourceApp(sourceApp).sourceScene(sourceScene).sourceChannel(sourceChannel).build();
            new StringBuilder().append("UtmInfo not valid: create from deprecated field, ").append(utmInfo.toString());
        } else if(extInfo != null && !TextUtils.isEmpty(extInfo.get("utmSource"))){
            // Maps extInfo keys as utmSource to sourceApp, utmMedium to sourceScene, utmCampaign
            // to sourceChannel and channelId to sourceChannelId. Only utmSource has to be
            // non-empty.
            utmInfo = (new DidipayUtmInfo.Builder()).sourceApp(extInfo.get("utmSource"))
                    .sourceScene(extInfo.get("utmMedium"))
                    .sourceChannel(extInfo.get("utmCampaign"))
                    .sourceChannelId(extInfo.get("channelId")).build();
            new StringBuilder().append("UtmInfo not valid: create from extInfo, ").append(utmInfo.toString());
        }
        // Returns null when nothing was set explicitly, sourceApp is empty and extInfo has no
        // utmSource. Nothing is cached in that case, so the next call tries again.
        return utmInfo;
    }

    public void setUtmInfo(DidipayUtmInfo utmInfo) {
        this.utmInfo = utmInfo;
    }
}
