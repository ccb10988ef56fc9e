/*
 * Describes the host app that the chat engine is set up with. Subclasses must supply the device
 * id, token, user id, version, URL delegate, main activity class, and login and liveness state.
 * The remaining hooks have defaults that turn features off or return nothing.
 */
package com.didi.beatles.im.access;

import android.content.Context;
import android.net.Uri;

import com.didi.beatles.im.access.audio.IMAudioConfig;
import com.didi.beatles.im.api.url.IMBaseUrl;
import com.didi.beatles.im.plugin.location.IMLocationEventBuilder;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the app tells the IM engine: the user, the servers and how to open links.
 */
public abstract class IMContext {
    public abstract String getDeviceId();

    public abstract String getToken();

    public abstract long getUid();

    public abstract String getVersionName();

    public abstract IMBaseUrl getIMUrlDelegate();

    public abstract Class<?> getAppMainClass();

    public abstract boolean isMainActivityAlive();

    public abstract boolean isLoginNow();

    public String getCurrenLoginUser() {
        return null;
    }

    /**
     * Returns a new empty list on each call, so a caller adding to it changes nothing shared.
     */
    public ArrayList<String> getQuickReplyList(int type) {
        return new ArrayList<>();
    }

    public boolean handLink(Context context, String link) {
        return false;
    }

    public boolean getIMBottomConfig(int type) {
        return false;
    }

    public boolean useDecorFloatStyle() {
        return false;
    }

    public Uri getNotificationSoundUri() {
        return null;
    }

    public boolean showFeed() {
        return false;
    }

    /**
     * Default channel 0, the same value IMCommonContextInfoHelper gives when no context is set.
     */
    public int getAppChannel() {
        return 0;
    }

    /**
     * A null here makes IMContextInfoHelper.getAudioConfig fall back to a new default config.
     */
    public IMAudioConfig getAudioConfig() {
        return null;
    }

    public IMEventCallback useEventCallback() {
        return null;
    }

    public IMLocationEventBuilder getLocationEventImpl() {
        return null;
    }

    /**
     * Lets the app record the chat's analytics events itself.
     */
    public interface IMEventCallback {
        void analysisWithEventCallback(String eventId, Map<String, ?> params);
    }
}
