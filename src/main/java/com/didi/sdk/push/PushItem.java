package com.didi.sdk.push;

/**
 * One engine entry of the push settings.
 */
public class PushItem {
    public static final class LoadType {
        public static final int LOAD_FROM_NAME = 1;
    }
}
