/*
 * Wraps a caller's IPlatformShareCallback. Each result is first recorded through
 * OmegaTrack.trackShareResult, with the platform name, the attribute map and a label of cancel,
 * success or fail, and then forwarded unchanged.
 */
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.track.OmegaTrack;

import java.util.Map;

/**
 * 收到分享结果时上报
 */
public class ShareCallbackDelegate implements ICallback.IPlatformShareCallback {

    public ICallback.IPlatformShareCallback callback;
    /**
     * Kept by reference and passed to every tracking call, so later changes to the map show up in
     * later reports.
     */
    public Map<String, String> attributes;

    public ShareCallbackDelegate(ICallback.IPlatformShareCallback callback, Map<String, String> attributes) {
        this.callback = callback;
        this.attributes = attributes;
    }

    @Override
    public void onCancel(SharePlatform platform) {
        // A null platform skips tracking but is still forwarded; a null callback makes the result
        // tracking-only.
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
        if (platform != null) OmegaTrack.trackShareResult(platform.getPlatformName(), attributes, "fail");
        if (callback != null) callback.onError(platform);
    }
}
