/*
 * Value key for message listeners: Creator prefixes the number with "push:" or "app:", so push
 * type 5 and app type 5 are different keys, and equality and hashing follow the resulting text.
 */
package com.didi.sdk.push;

/**
 * Names a kind of delivered message: a connection-level message type or an app message type.
 */
public final class PushKey {
    private final String key;

    private PushKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the text only, so two keys made by the same creator method from the same number
        // are equal.
        return o instanceof PushKey && ((PushKey) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }

    public static final class Creator {
        public static PushKey createPushMsgKey(int msgType) {
            return new PushKey("push:" + msgType);
        }

        public static PushKey createAppPushMsgKey(int appMsgType) {
            return new PushKey("app:" + appMsgType);
        }
    }
}
