/*
 * Collects a business's chat page resource overrides through chained setters that return the same
 * builder.
 */
package com.didi.beatles.im.access.style.custom;

import com.didi.beatles.im.access.style.customRes.chatpageRes.IBaseCusMessagePageBgSkin;

/**
 * The resources a business replaces in the chat page.
 */
public class IMCustomResBuilder {
    /**
     * 0 until a resource is set.
     */
    private int singleChatBackgroundRes;
    /**
     * Null until a skin is set.
     */
    private IBaseCusMessagePageBgSkin messagePageBgSkin;

    public int getSingleChatBackgroundRes() {
        return singleChatBackgroundRes;
    }

    public IMCustomResBuilder setSingleChatBackgroundRes(int res) {
        singleChatBackgroundRes = res;
        return this;
    }

    public IBaseCusMessagePageBgSkin getMessagePageBgSkin() {
        return messagePageBgSkin;
    }

    public IMCustomResBuilder setMessagePageBgSkin(IBaseCusMessagePageBgSkin skin) {
        messagePageBgSkin = skin;
        return this;
    }
}
