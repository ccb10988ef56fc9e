package com.didichuxing.dfbasesdk.ottoevent;

/**
 * Answer of the face agreement page: 1 when the user agrees, 0 when the user refuses; the event
 * without arguments means the page was left without an answer.
 */
public class SignFaceAgreementEvent {
    public static final int AGREED = 1;
    public static final int DENIED = 0;
    public static final int CANCELED = -1;

    public final int result;
    public final String docId;

    public SignFaceAgreementEvent() {
        this(CANCELED, null);
    }

    public SignFaceAgreementEvent(int result, String docId) {
        this.result = result;
        this.docId = docId;
    }

    public boolean isAgreed() {
        return result == AGREED;
    }

    public boolean isDenied() {
        return result == DENIED;
    }
}
