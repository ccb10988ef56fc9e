package com.didi.sdk.wechatbase;

/** The handler the current chat-app request (login, share) waits with. */
public class WXEntryDispatcher {
    private static DiDiWxEventHandler eventHandler;

    public static DiDiWxEventHandler getEventHandler() {
        return eventHandler;
    }

    public static void setEventHandler(DiDiWxEventHandler handler) {
        eventHandler = handler;
    }
}
