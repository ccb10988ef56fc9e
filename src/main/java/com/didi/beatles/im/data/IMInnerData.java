package com.didi.beatles.im.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the chat pages share while the app runs: the emoji address prefix and each session's
 * recommended reply.
 */
public class IMInnerData {
    private static final IMInnerData INSTANCE = new IMInnerData();
    private final Map<Long, String> mRecommendInfo = new HashMap<>();
    private String emojiPrefix;

    public static IMInnerData getInstance() {
        return INSTANCE;
    }

    public String getEmojiPrefix() {
        return emojiPrefix;
    }

    public void setEmojiPrefix(String emojiPrefix) {
        this.emojiPrefix = emojiPrefix;
    }

    public synchronized String getRecommendInfo(long sessionId) {
        return mRecommendInfo.get(sessionId);
    }

    public synchronized void setRecommendInfo(long sessionId, String info) {
        mRecommendInfo.put(sessionId, info);
    }
}
