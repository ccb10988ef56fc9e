/*
 * Collects a decrypted message string and copies it into a new DecryptPushMessageResult on build;
 * the private constructor means instances come only from newBuilder.
 */
package com.unionpay.tsmservice.result;

public final class DecryptPushMessageResult$Builder {
    private String decryptMessage;

    private DecryptPushMessageResult$Builder() {
    }

    public static DecryptPushMessageResult$Builder newBuilder() {
        return new DecryptPushMessageResult$Builder();
    }

    public final DecryptPushMessageResult$Builder setDecryptMessage(String str) {
        this.decryptMessage = str;
        return this;
    }

    /**
     * Each call makes a new result; an unset message is passed as null.
     */
    public final DecryptPushMessageResult build() {
        DecryptPushMessageResult decryptPushMessageResult = new DecryptPushMessageResult();
        decryptPushMessageResult.setDecryptMessage(this.decryptMessage);
        return decryptPushMessageResult;
    }
}
