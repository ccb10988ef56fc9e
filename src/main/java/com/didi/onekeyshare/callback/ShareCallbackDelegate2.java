/*
 * Tracks and forwards results like ShareCallbackDelegate, but for IPlatformShareCallback2 targets,
 * and adds onErrorWithCode. Both error methods record fail and forward only their own method;
 * neither one calls the other.
 */
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.track.OmegaTrack;

import java.util.Map;

/**
 * 收到分享结果时上报
 */
public class ShareCallbackDelegate2 implements ICallback.IPlatformShareCallback2 {

    public ICallback.IPlatformShareCallback2 callback;
    public Map<String, String> attributes;

    public ShareCallbackDelegate2(ICallback.IPlatformShareCallback2 callback, Map<String, String> attributes) {
        this.callback = callback;
        this.attributes = attributes;
    }

    @Override
    public void onErrorWithCode(SharePlatform platform, int errorCode) {
        // errorCode goes to the wrapped callback but is not part of the tracked data.
        if (platform != null) OmegaTrack.trackShareResult(platform.getPlatformName(), attributes, "fail");
        if (callback != null) callback.onErrorWithCode(platform, errorCode);
    }

    @Override
    public void onCancel(SharePlatform platform) {
        if (platform != null) OmegaTrack.trackShareResult(platform.getPlatformName(), attributes, "cancel");
        if (callback != null) callback.onCancel(platform);
    }

    @Override
    public void onComplete(SharePlatform platform) {
        if (platform != null) OmegaTrack.trackShareResult(platform.getPlatformName(), attributes, "success");
        if (callback != null) callback.onComplete(platform);
    }

    @Override
    public void onError(SharePlatform platform) {
        // When a source calls onError and then onErrorWithCode on this delegate, as the bridge
        // does for IPlatformShareCallback2 targets, fail is tracked twice.
        if (platform != null) OmegaTrack.trackShareResult(platform.getPlatformName(), attributes, "fail");
        if (callback != null) callback.onError(platform);
    }
}
